/*
 * Stand-in for the installer host: the base of a console step. The host sets cccp before it
 * creates the step, calls setup() and, when that returns true, executeConsoleAction().
 */
package com.zerog.ia.api.pub;

public abstract class CustomCodeConsoleAction
{
    public static CustomCodeConsoleProxy cccp;

    public abstract boolean setup();

    public abstract void executeConsoleAction() throws PreviousRequestException;

    public abstract String getTitle();
}
