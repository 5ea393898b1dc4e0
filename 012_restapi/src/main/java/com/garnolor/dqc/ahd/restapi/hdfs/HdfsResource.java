/*
 * Wraps one WebHDFS FileStatus JSON object and reads each field only when a getter asks for it;
 * the constructor parses nothing. A missing or JSON-null field gives null for text and 0 for
 * numbers. So a status without a type reports false for isFile, isDirectory and isSymLink alike.
 */
package com.garnolor.dqc.ahd.restapi.hdfs;

import com.garnolor.dqc.ahd.core.services.hdfs.HdfsPath;
import com.garnolor.dqc.ahd.core.services.hdfs.IHdfsResourceDesc;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * HDFS resource described by a WebHDFS FileStatus object.
 */
public class HdfsResource implements IHdfsResourceDesc {

    /**
     * Values of the "type" field, compared exactly and case-sensitively.
     */
    private static final String TYPE_FILE = "FILE";
    private static final String TYPE_DIRECTORY = "DIRECTORY";
    private static final String TYPE_SYMLINK = "SYMLINK";

    private final HdfsPath path;
    private final JsonObject status;

    /**
     * @param path path of the resource
     * @param status FileStatus object as WebHDFS returns it
     */
    public HdfsResource(HdfsPath path, JsonObject status) {
        this.path = path;
        this.status = status;
    }

    @Override
    public boolean isDirectory() {
        return TYPE_DIRECTORY.equals(getString("type"));
    }

    @Override
    public boolean isFile() {
        return TYPE_FILE.equals(getString("type"));
    }

    @Override
    public boolean isSymLink() {
        return TYPE_SYMLINK.equals(getString("type"));
    }

    @Override
    public HdfsPath getPath() {
        return path;
    }

    @Override
    public long getModificationTime() {
        return getLong("modificationTime");
    }

    @Override
    public long getLength() {
        return getLong("length");
    }

    @Override
    public long getAccessTime() {
        return getLong("accessTime");
    }

    @Override
    public long getBlockSize() {
        return getLong("blockSize");
    }

    @Override
    public short getReplication() {
        // The replication count is read as a long and narrowed to short by a cast.
        return (short) getLong("replication");
    }

    @Override
    public String getGroup() {
        return getString("group");
    }

    @Override
    public String getOwner() {
        return getString("owner");
    }

    /**
     * WebHDFS reports the permission as an octal string such as "755" or "1777"; it is packed into
     * a short the same way as hadoop's FsPermission.toShort.
     */
    @Override
    public short getPermission() {
        // For example, "755" parses in base 8 to 493, and "1777" to 1023, which includes the
        // sticky bit. A missing permission gives 0.
        String permission = getString("permission");
        if (permission == null) {
            return 0;
        }
        // Text with a digit that is not octal makes parseInt throw NumberFormatException.
        return (short) Integer.parseInt(permission, 8);
    }

    private String getString(String name) {
        // JsonObject.get returns null for an absent member, and an explicit JSON null is a
        // JsonNull; both map to null.
        JsonElement element = status.get(name);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    private long getLong(String name) {
        JsonElement element = status.get(name);
        return element == null || element.isJsonNull() ? 0L : element.getAsLong();
    }
}
