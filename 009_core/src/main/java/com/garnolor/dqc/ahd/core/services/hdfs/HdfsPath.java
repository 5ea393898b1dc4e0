/*
 * Immutable pair of a slash-separated path and its last segment; both constructors take the name
 * as everything after the final '/', so a path ending in '/' has an empty name.
 */
package com.garnolor.dqc.ahd.core.services.hdfs;

import com.garnolor.dqc.commons.util.AssertUtil;

public class HdfsPath {
    private final String path;

    private final String name;

    public HdfsPath(String apath) {
        path = adjustRelative(apath, "/");
        name = path.substring(path.lastIndexOf('/') + 1);
    }

    public HdfsPath(HdfsPath parent, String name) {
        AssertUtil.assertNotNull(parent, "CODE: parent must not be null.");
        AssertUtil.assertNotNull(name, "CODE: name must not be null.");
        if (name.startsWith("/")) {
            // removes one leading '/'
            name = name.substring(1);
        }
        if (parent.path.endsWith("/")) {
            path = parent.path + name;
        } else {
            path = parent.path + "/" + name;
        }
        this.name = path.substring(path.lastIndexOf('/') + 1);

    }

    public String getPath() {
        return path;
    }

    @Override
    public String toString() {
        return path;
    }

    public String getName() {
        return name;
    }

    /**
     * Turns backslashes into '/', keeps ".", paths starting "/", "./", "../" or the prefix
     * unchanged, and prepends the prefix to anything else; e.g. "tmp\a" with "/" becomes "/tmp/a",
     * and null gives ".".
     */
    public static String adjustRelative(String path, String prefix) {
        if (path == null) {
            return ".";
        }
        path = path.replace('\\', '/');
        if (path.equals(".") || path.startsWith("/") || path.startsWith("./") || path.startsWith("../") || path.startsWith(prefix)) {
            return path;
        }
        return prefix + path;
    }
}
