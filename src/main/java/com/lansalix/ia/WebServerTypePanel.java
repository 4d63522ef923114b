/*
 * Graphical panel for choosing the web server / servlet engine. setupUI reads the current
 * $Z_WEBSERVER_TYPE$ and builds the form once. buildGUI fills a combo box with every name in
 * WebServerCfgUtils.sWebServerNames and preselects the matching entry. okToContinue writes the
 * selected name back to the variable when the user moves on. Unlike the console version, this list
 * includes index 0 of the array.
 */
package com.lansalix.ia;

import com.zerog.ia.api.pub.CustomCodePanel;
import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.api.pub.GUIAccess;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

public class WebServerTypePanel extends CustomCodePanel
{
  private String title, text;
  private final JComboBox jCombo = new JComboBox( com.lansalix.ia.web.WebServerCfgUtils.sWebServerNames );
  private CustomCodePanelProxy ccpp;
  /**
   * Set after the first build, so later setupUI calls return at once without re-reading the
   * variable or adding the components again.
   */
  private boolean isSetup = false;
  private Frame f;
  private String sWebServer = "";

  public final boolean setupUI( final CustomCodePanelProxy ip)
  {
    if ( isSetup )
    {
      return true;
    }

    ccpp = ip;

    // The installer frame is kept only for its font; buildGUI reads it, so it must be set before
    // buildGUI runs.
    f = ( ( GUIAccess ) ip.getService( GUIAccess.class ) ).getFrame();

    title = "Select Web Server / Servlet Engine";

    text = "Select the Web server / servlet engine configuration that will be used with LansaLix. If you have not yet " +
        "installed your Web server / servlet engine, please open another window and do so now.";

    sWebServer = ip.substitute( "$Z_WEBSERVER_TYPE$" );
    System.out.println( "[WebServerTypePanel][setupUI] Web Server (before): " + sWebServer );

    buildGUI();

    isSetup = true;

    return true;
  } //setupUI

  public void panelIsDisplayed()
  {
  } //panelIsDisplayed

  public final boolean okToContinue()
  {
    // Reads the selection as the user leaves the panel; this is the only place the panel writes
    // the variable.
    sWebServer = jCombo.getItemAt( jCombo.getSelectedIndex() ).toString();
    System.out.println( "[WebServerTypePanel][okToContinue] Web Server (after): " + sWebServer );
    ccpp.setVariable( "$Z_WEBSERVER_TYPE$", sWebServer );
    return true;
  } //okToContinue

  public final String getTitle()
  {
    return title;
  } //getTitle

  private void buildGUI()
  {
    // Lays out three rows in one column: the narrative at row 0, the label at row 1 with a
    // 30-pixel top gap, and the combo at row 2, whose weights of 1 give it the leftover space.
    GridBagLayout gb = new GridBagLayout();
    setLayout( gb );

    JTextArea textArea = new JTextArea( text );
    textArea.setBackground( Color.white );
    textArea.setFont( new Font( f.getFont().getName(), Font.PLAIN, f.getFont().getSize() ) );
    textArea.setLineWrap( true );
    textArea.setWrapStyleWord( true );
    textArea.setEditable( false );
    textArea.setRows( 6 );
    textArea.setBorder( BorderFactory.createCompoundBorder( BorderFactory.createLineBorder( Color.black ), new EmptyBorder( 5, 5, 5, 5 ) ) );
    add( textArea, new GridBagConstraints( 0, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets( 1, 1, 0, 0 ), 0, 0 ) );

    JTextArea label = new JTextArea( "Web Server / Servlet Engine Configuration" );
    label.setBackground( Color.white );
    label.setFont( new Font( f.getFont().getName(), Font.PLAIN, f.getFont().getSize() ) );
    label.setLineWrap( true );
    label.setWrapStyleWord( true );
    label.setEditable( false );
    add( label, new GridBagConstraints( 0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets( 30, 1, 0, 0 ), 0, 0 ));

    jCombo.setOpaque( false );
    jCombo.setMaximumRowCount( 6 );
    jCombo.setBackground( Color.lightGray );
    jCombo.setFont( new Font( f.getFont().getName(), Font.BOLD, f.getFont().getSize() ) );

    add( jCombo, new GridBagConstraints( 0, 2, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets( 0, 1, 0, 0 ), 0, 0 ));
    // Index 0 is the default. The loop then moves the selection to any entry equal to the saved
    // value, and because it never stops early, the last equal entry wins.
    jCombo.setSelectedIndex( 0 );
    for ( int i = 0; i < com.lansalix.ia.web.WebServerCfgUtils.sWebServerNames.length; i++ )
    {
      if ( sWebServer.equals( com.lansalix.ia.web.WebServerCfgUtils.sWebServerNames[i] ) )
      {
        jCombo.setSelectedIndex( i );
      }
    }
  } //buildGUI
} //WebServerTypePanel
