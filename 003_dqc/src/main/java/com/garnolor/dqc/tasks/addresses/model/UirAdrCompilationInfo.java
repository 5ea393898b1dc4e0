package com.garnolor.dqc.tasks.addresses.model;

/**
 * What the dictionary metadata file (version.metadata.xml) says about how a dictionary was built.
 */
public class UirAdrCompilationInfo {

    /**
     * Compatibility version of the address identification the dictionary was built for.
     */
    private final String fromVersion;

    /**
     * Time of the build as written in the file, may be null.
     */
    private final String created;

    /**
     * parseInfo creates this only with a non-null fromVersion; created may be null.
     */
    public UirAdrCompilationInfo(String fromVersion, String created) {
        this.fromVersion = fromVersion;
        this.created = created;
    }

    public String getFromVersion() {
        return fromVersion;
    }

    public String getCreated() {
        return created;
    }
}
