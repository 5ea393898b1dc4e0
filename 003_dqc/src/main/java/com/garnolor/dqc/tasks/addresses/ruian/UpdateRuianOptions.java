/*
 * Holds the settings for a RUIAN update run. Each setting has a getter/setter pair, and the getter
 * carries an @OptionName label naming its command-line option. Unset values keep their field
 * defaults: one thread, UTF-8 encoding, help and prune off, and no folders, mode or model. The
 * "ruianModel" label is the same one RuianOptions uses for its model definition path, so one
 * option can fill both objects.
 */
package com.garnolor.dqc.tasks.addresses.ruian;

import com.garnolor.dqc.commons.getopt.OptionName;
import com.garnolor.dqc.tasks.addresses.ruian.consumer.extract.ExtractMode;

public class UpdateRuianOptions {

    private int threadCount = 1;
    private boolean help = false;
    private String ruianFolder;
    private ExtractMode mode;
    private boolean prune = false;
    private String csvFolder;
    private String encoding = "UTF-8";
    private String ruianModel = null;

    @OptionName("threadCount")
    public int getThreadCount() {
        return threadCount;
    }

    public void setThreadCount(int threadCount) {
        this.threadCount = threadCount;
    }

    /**
     * The label holds both names, help and h, separated by a comma.
     */
    @OptionName("help,h")
    public boolean isHelp() {
        return help;
    }

    public void setHelp(boolean help) {
        this.help = help;
    }

    @OptionName("ruianFolder")
    public String getRuianFolder() {
        return ruianFolder;
    }

    public void setRuianFolder(String ruianFolder) {
        this.ruianFolder = ruianFolder;
    }

    @OptionName("csvFolder")
    public String getCsvFolder() {
        return csvFolder;
    }

    public void setCsvFolder(String sourceFolder) {
        this.csvFolder = sourceFolder;
    }

    @OptionName("encoding")
    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    @OptionName("mode")
    public ExtractMode getMode() {
        return mode;
    }

    public void setMode(ExtractMode mode) {
        this.mode = mode;
    }

    @OptionName("ruianModel")
    public String getRuianModel() {
        return ruianModel;
    }

    public void setRuianModel(String ruianModel) {
        this.ruianModel = ruianModel;
    }

    @OptionName("prune")
    public boolean isPrune() {
        return prune;
    }

    public void setPrune(boolean prune) {
        this.prune = prune;
    }
}
