package com.garnolor.dqc.repository.db;

/**
 * Storage properties of a database repository, kept in column <code>props</code> of its meta table:
 * whether data columns are binary and whether the stored data is compressed.
 */
public class DbRepositoryProps {

    /** data columns are binary (otherwise character) */
    private boolean binary;

    /** stored data is compressed */
    private boolean compressed;

    /**
     * False unless set, meaning character data.
     */
    public boolean isBinary() {
        return binary;
    }

    public void setBinary(boolean binary) {
        this.binary = binary;
    }

    /**
     * False unless set, meaning uncompressed data.
     */
    public boolean isCompressed() {
        return compressed;
    }

    public void setCompressed(boolean compressed) {
        this.compressed = compressed;
    }
}
