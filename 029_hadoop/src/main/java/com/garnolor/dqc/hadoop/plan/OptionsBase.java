/*
 * Holds the optional commandFile option, exposed under the option name "commandFile", with usage()
 * giving its command-line syntax.
 */
package com.garnolor.dqc.hadoop.plan;

import com.garnolor.dqc.commons.getopt.OptionName;

public class OptionsBase {
    private String commandFile;

    public OptionsBase() { }

    @OptionName("commandFile")
    public String getCommandFile() {
        return this.commandFile;
    }

    public void setCommandFile(String commandFile) {
        this.commandFile = commandFile;
    }

    public String usage() {
        return "[-commandFile=file]";
    }
}
