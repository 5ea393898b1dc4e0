/*
 * Bean holding the lookup file names that LookupFolderValidator reads from lookups.xml and checks
 * one by one.
 */
package com.garnolor.dqc.tasks.common.abp.lookups;

/**
* Helper for LookupFolderValidator
* @see LookupFolderValidator
*/
public class LookupsConfig {

    private String[] lookups;

    public String[] getLookups() {
        return lookups;
    }

    public void setLookups(String[] lookups) {
        this.lookups = lookups;
    }
}
