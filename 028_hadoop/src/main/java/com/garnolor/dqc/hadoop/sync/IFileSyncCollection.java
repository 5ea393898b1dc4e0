/*
 * Accepts files to share, files to keep local, and files expected back as updates.
 */
package com.garnolor.dqc.hadoop.sync;

import java.io.File;

public interface IFileSyncCollection {
    void addShare(File file);
    void addLocal(File file);
    void addUpdate(File file);
}
