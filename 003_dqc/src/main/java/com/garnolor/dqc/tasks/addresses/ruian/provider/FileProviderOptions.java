/*
 * Holds the command-line options of FileProvider. Getopt fills them, using the names in the
 * OptionName annotations on the getters. Setting paths also splits it at the platform path
 * separator into an array cached for runInit. Both flags are only stored and returned here.
 */
package com.garnolor.dqc.tasks.addresses.ruian.provider;

import com.garnolor.dqc.commons.getopt.OptionName;
import com.garnolor.dqc.commons.util.StringUtil;

import java.io.File;

public class FileProviderOptions {
    
    private String paths;
    
    /**
     * Starts empty, so runInit queues nothing when no paths option was given.
     */
    private String[] providerPathsAry = {};
    
    private String dateFrom;

    private boolean snapshotsOnly;
    
    private boolean updatesOnly;
    
    @OptionName("paths")
    public String getPaths() {
        return paths;
    }
    
    public void setPaths(String paths) {
        this.paths = paths;
        if (paths == null) {
            providerPathsAry = new String[] {};
        } else {
            // Splitting once here means getProviderPathsAsArray returns the cached array on every
            // call. A null paths value resets it to empty.
            providerPathsAry = StringUtil.split(paths, File.pathSeparatorChar);
        }
    }
    
    public String[] getProviderPathsAsArray() {
        return providerPathsAry;
    }
    
    @OptionName("dateFrom")
    public String getDateFrom() {
        return dateFrom;
    }
    
    public void setDateFrom(String dateFrom) {
        this.dateFrom = dateFrom;
    }
    
    @OptionName("snapshots")
    public boolean isSnapshotsOnly() {
        return snapshotsOnly;
    }
    
    public void setSnapshotsOnly(boolean snapshotsOnly) {
        this.snapshotsOnly = snapshotsOnly;
    }
    
    @OptionName("updates")
    public boolean isUpdatesOnly() {
        return updatesOnly;
    }
    
    public void setUpdatesOnly(boolean updatesOnly) {
        this.updatesOnly = updatesOnly;
    }
    
}
