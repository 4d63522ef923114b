/*
 * Stand-in for the installer host: thrown by a console step when the user asks for the previous
 * step.
 */
package com.zerog.ia.api.pub;

public class PreviousRequestException extends Exception
{
}
