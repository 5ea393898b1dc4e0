/*
 * Read-only description of one filesystem entry: its kind, path, size, timestamps, block size,
 * replication, owner, group and permission.
 */
package com.garnolor.dqc.ahd.core.services.hdfs;

public interface IHdfsResourceDesc {
    boolean isDirectory();

    boolean isFile();

    boolean isSymLink();

    HdfsPath getPath();

    long getModificationTime();

    long getLength();

    long getAccessTime();

    long getBlockSize();

    short getReplication();

    String getGroup();

    String getOwner();

    short getPermission();
}
