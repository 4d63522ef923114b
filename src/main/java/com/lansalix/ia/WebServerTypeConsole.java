/*
 * Console-mode version of the web server selection. setup builds the list of server names and
 * works out which entry to preselect from $Z_WEBSERVER_TYPE$. executeConsoleAction then prints the
 * narrative, shows a numbered choice list and writes the chosen name back to the same variable.
 * setup must run first, since it sets the ConsoleUtils service, the choices and the texts that
 * executeConsoleAction reads.
 */
package com.lansalix.ia;

import com.zerog.ia.api.pub.ConsoleUtils;
import com.zerog.ia.api.pub.CustomCodeConsoleAction;
import com.zerog.ia.api.pub.PreviousRequestException;

import java.util.ArrayList;
import java.util.List;

public class WebServerTypeConsole extends CustomCodeConsoleAction
{
  private ConsoleUtils cu;
  private final List<String> choices = new ArrayList<String>();
  private int defaultChoice;
  private String sTitle;
  private String sNarrative;
  private String sPrompt;
  private String sWebServer = "";

  public final boolean setup()
  {
    cu = ( ConsoleUtils )cccp.getService( ConsoleUtils.class );

    // Cleared so that running setup again does not add the names a second time.
    choices.clear();

    sTitle = "Select Web Server / Servlet Engine";
    sNarrative = "Select the Web server / servlet engine configuration that will be used with LansaLix. " + "If you have not yet installed your Web server / servlet engine, please open another window and do so now.";
    sPrompt = "Web Server / Servlet Engine Configuration";

    sWebServer = cccp.substitute( "$Z_WEBSERVER_TYPE$" );

    //Console Default Choice is 1 based
    if( "".equals( sWebServer ) )
    {
      defaultChoice = 1;
    }

    // Starts at index 1, so sWebServerNames[0] is never offered. The choices index is i - 1 while
    // defaultChoice stays 1-based at i: a match at i = 3 sits at choices index 2 and becomes
    // default 3.
    for ( int i = 1; i < com.lansalix.ia.web.WebServerCfgUtils.sWebServerNames.length; i++ )
    {
      choices.add( com.lansalix.ia.web.WebServerCfgUtils.sWebServerNames[ i ] );

      if ( com.lansalix.ia.web.WebServerCfgUtils.sWebServerNames[ i ].equals( sWebServer ) )
      {
        defaultChoice = i;
      }
    }
    return true;
  } //setup


  public final void executeConsoleAction() throws
    PreviousRequestException
  {
    int iChoice = 0;
    String sValue = "";

    if ( "".equals( sNarrative ) || "".equals( sPrompt ) )
    {
      cu.wprintln( "ERROR: CIP_Text CIP_Prompt is not set" );
      cu.wprintln( "ERROR: CIP_Text: " + sNarrative );
      cu.wprintln( "ERROR: CIP_Prompt: " + sPrompt );
    }
    else
    {
      cu.wprintln( sNarrative );

      cu.wprintln( "\n" );




      String[] sChoices = new String[ choices.size() ];
      for ( int i = 0; i < choices.size(); i++ )
      {
        sChoices[ i ] = choices.get( i );
      }

      // Converts the 1-based default to the zero-based index the choice list takes; the returned
      // index is then looked up in choices to get the name.
      iChoice = cu.createChoiceListAndGetValue( sPrompt, sChoices, defaultChoice - 1 );

      sValue = choices.get( iChoice );
    }

    // Runs on both paths, so when the texts are missing the variable is overwritten with an empty
    // string.
    cccp.setVariable( "$Z_WEBSERVER_TYPE$", sValue );
  } //executeConsoleAction

  public final String getTitle()
  {
    return sTitle;
  } //getTitle
} //WebServerTypeConsole
