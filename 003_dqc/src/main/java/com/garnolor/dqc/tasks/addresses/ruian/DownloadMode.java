package com.garnolor.dqc.tasks.addresses.ruian;

/** Mode for downloading RUIAN files. */
public enum DownloadMode {
    /** Download all data */
    FULL,
    /** Download only day updates */
    INCREMENTAL,
    /** Remove stale snapshots from folder */
    PRUNE,
    /** Do nothing - just check what is downloaded. */
    CHECK;
}
