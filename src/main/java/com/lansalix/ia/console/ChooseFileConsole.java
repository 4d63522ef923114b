/*
 * Console-mode file chooser. It prints a narrative, prompts for a path with a default, and
 * optionally asks again until the path exists. It then stores the file name, its parent directory
 * and their concatenation in three installer variables, whose names are themselves read from
 * installer variables. All texts and settings are read once, at construction, through the
 * inherited cccp proxy. setup must run before executeConsoleAction, because it fetches the
 * ConsoleUtils service used for every print and prompt.
 */
package com.lansalix.ia.console;

import com.zerog.ia.api.pub.ConsoleUtils;
import com.zerog.ia.api.pub.CustomCodeConsoleAction;
import com.zerog.ia.api.pub.PreviousRequestException;

import java.io.File;

public class ChooseFileConsole extends CustomCodeConsoleAction {
  
  private ConsoleUtils cu;

  private final String title = cccp.substitute("$CHOOSEFILE_TITLE$");
  
  private final String narrative = cccp.substitute("$CHOOSEFILE_TEXT$");
  
  private final String prompt = cccp.substitute("$CHOOSEFILE_PROMPT$");

  /**
   * Checking is on only for the exact value "true"; "TRUE" leaves it off.
   */
  private final boolean bCheckExistence = cccp.substitute("$CHOOSEFILE_CHECK_EXISTENCE$").equals("true");
  
  private final String returnVariableFile = cccp.substitute("$CHOOSEFILE_RETURN_VARIABLE_FILE$");

  private final String returnVariablePath = cccp.substitute("$CHOOSEFILE_RETURN_VARIABLE_PATH$");

  private final String returnVariableFullPath = cccp.substitute("$CHOOSEFILE_RETURN_VARIABLE_FULLPATH$");

  private final String defaultFile = cccp.substitute("$CHOOSEFILE_DEFAULT_FILE$");

  public final boolean setup() {
    cu = (ConsoleUtils)cccp.getService(ConsoleUtils.class);
    return true;
  }

  public final void executeConsoleAction()
    throws PreviousRequestException {
    String sReturnValueFile = "";
    String sReturnValuePath = "";
    File fFile;
    
    // If either text is empty, no prompt is shown and all three return variables are set to empty
    // strings.
    if("".equals(this.narrative) || "".equals(this.prompt)) {
      this.cu.wprintln("ERROR: CIP_Text CIP_Prompt is not set");
      this.cu.wprintln("ERROR: CIP_Text: " + this.narrative);
      this.cu.wprintln("ERROR: CIP_Prompt: " + this.prompt);
    } else {
      this.cu.wprintln(this.narrative);
      this.cu.wprintln("\n");

      // With checking off, the first answer is accepted as is. With checking on, the loop repeats
      // until File.exists is true, which a directory also satisfies.
      while(true) {
        String sFile = this.cu.promptAndGetValueWithDefaultValue(this.prompt + "\n\t", this.defaultFile);
        fFile = new File(sFile);
        
        if(!bCheckExistence || fFile.exists()) {
          break;
        }
        
        this.cu.wprintln("\n");
        this.cu.wprintln("The file you have selected does not exist. Please try again.");
        this.cu.wprintln("\n");
      }
 
      sReturnValueFile = fFile.getName();
      // The path always ends with "/": "/opt/data/map.axl" gives "map.axl" and "/opt/data/", which
      // are joined again for the full path. A bare name is taken from the working directory.
      sReturnValuePath = fFile.getAbsoluteFile().getParent() + "/";
    }

    // Set variables
    this.cccp.setVariable("$" + this.returnVariableFile + "$", sReturnValueFile);
    // Each configured name is wrapped in dollar signs to form the variable reference. For example,
    // a path-variable value of DATA_DIR sets $DATA_DIR$.
    this.cccp.setVariable("$" + this.returnVariablePath + "$", sReturnValuePath);
    this.cccp.setVariable("$" + this.returnVariableFullPath + "$", sReturnValuePath + sReturnValueFile);
  }

  public final String getTitle() { return this.title; }
}
