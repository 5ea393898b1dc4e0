package com.garnolor.dqc.tasks.addresses.ruian;

import com.garnolor.dqc.commons.getopt.OptionName;
import com.garnolor.dqc.tasks.addresses.ruian.provider.RuianProvider;

/** Command-line options. */
public class DownloadRuianOptions {

    private boolean help = false;

    /**
     * Defaults to INCREMENTAL when no mode option is given.
     */
    private DownloadMode mode = DownloadMode.INCREMENTAL;
    private String ruianFolder;
    /**
     * Defaults to COUNTRY, which is used when no territory constraint option is given.
     */
    private RuianProvider.TerritoryConstraint territoryConstraint = RuianProvider.TerritoryConstraint.COUNTRY;
    /**
     * -1 is the value kept when no code option is given.
     */
    private int territoryConstraintCode = -1;
    /**
     * Null means no prune date was given; the setter's doc allows YYYY-MM-DD or "%" for all
     * snapshots.
     */
    private String pruneBefore = null;
    /**
     * Defaults to true, so existing files are replaced unless the option turns this off.
     */
    private boolean overwrite = true;
    /**
     * Defaults to false; only when set does any error abort the run.
     */
    private boolean strict = false;
    private boolean fixVersionInfo = false;
    /**
     * Null when the option is not given.
     */
    private String externalDataUrl = null;

    @OptionName("help,h")
    public boolean isHelp() {
        return help;
    }

    public void setHelp(boolean help) {
        this.help = help;
    }

    /**
     * Get app operation mode.
     * @return mode
     */
    @OptionName("mode")
    public DownloadMode getMode() {
        return mode;
    }

    public void setMode(DownloadMode mode) {
        this.mode = mode;
    }

    /**
     * Folder for downloaded RUIAN files.
     * @return directory where to save downloaded data.
     */
    @OptionName("ruianFolder")
    public String getRuianFolder() {
        return ruianFolder;
    }

    public void setRuianFolder(String ruianFolder) {
        this.ruianFolder = ruianFolder;
    }

    /**
     * This getter carries no option name; the annotation sits on the setter instead, unlike the
     * other options.
     */
    public RuianProvider.TerritoryConstraint getTerritoryConstraint() {
        return territoryConstraint;
    }

    /**
     * Constraint for selecting only files for given territory.
     * @param territoryConstraint constraint.
     */
    @OptionName("territoryConstraint,tc")
    public void setTerritoryConstraint(RuianProvider.TerritoryConstraint territoryConstraint) {
        this.territoryConstraint = territoryConstraint;
    }

    /**
     * Here the option name is on the getter while the setter is plain, the reverse of
     * territoryConstraint.
     */
    @OptionName("territoryConstraintCode,tcc")
    public int getTerritoryConstraintCode() {
        return territoryConstraintCode;
    }

    /**
     * Code for {@link com.garnolor.dqc.tasks.addresses.ruian.provider.RuianProvider.TerritoryConstraint} option.
     * @param territoryConstraintCode territory constraint code.
     */
    public void setTerritoryConstraintCode(int territoryConstraintCode) {
        this.territoryConstraintCode = territoryConstraintCode;
    }

    /**
     * Date for pruning (only for {@link DownloadMode#PRUNE}).
     * Delete all snapshots before this date.
     * @return string representation of the date.
     */
    @OptionName("pruneBefore")
    public String getPruneBefore() {
        return pruneBefore;
    }

    /**
     * Prune date in format YYYY-MM-DD or % for all snapshots.
     * @param pruneBefore date.
     */
    public void setPruneBefore(String pruneBefore) {
        this.pruneBefore = pruneBefore;
    }

    /**
     * Overwrite already downloaded files.
     * @return should be existing files overwritten/replaced?
     */
    @OptionName("overwrite")
    public boolean isOverwrite() {
        return overwrite;
    }

    public void setOverwrite(boolean overwrite) {
        this.overwrite = overwrite;
    }

    /**
     * Strict mode. Abort when any error occurs.
     * @return true if fail-fast mode is enabled.
     */
    @OptionName("strict")
    public boolean isStrict() {
        return strict;
    }

    public void setStrict(boolean strict) {
        this.strict = strict;
    }

    /**
     * Fix missing version info.
     * @return true if allowed.
     */
    @OptionName("fixVersionInfo")
    public boolean isFixVersionInfo() {
        return fixVersionInfo;
    }

    public void setFixVersionInfo(boolean fixVersionInfo) {
        this.fixVersionInfo = fixVersionInfo;
    }

    /**
     * Download from main provider or from backup provider?
     * @return URL of the backup provider.
     */
    @OptionName("externalDataUrl")
    public String getExternalDataUrl() {
        return externalDataUrl;
    }

    public void setExternalDataUrl(String externalDataUrl) {
        this.externalDataUrl = externalDataUrl;
    }
}
