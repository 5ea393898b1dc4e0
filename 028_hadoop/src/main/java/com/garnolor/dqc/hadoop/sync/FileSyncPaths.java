/*
 * Maps paths between a client, a shared root and a node-local root, using a FileClientPaths that
 * adjusts client paths and lists mounted paths. adjustPath turns a client path into a key: either
 * relative to the local root or rewritten through the mount table. getLocalPath and getSharedPath
 * join that key onto a mount source, the local root or the shared root. Static helpers keep the
 * file list to copy and a force flag in an IConfigStore under class-named keys.
 */
package com.garnolor.dqc.hadoop.sync;

import com.garnolor.dqc.commons.fs.FileClientPaths;
import com.garnolor.dqc.commons.fs.FileUtils;
import com.garnolor.dqc.commons.launch.RunnerUtils;
import com.garnolor.dqc.commons.util.collections.IConfigStore;
import com.garnolor.dqc.hadoop.IFileSyncContext;

import java.io.File;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.Map;
import java.util.stream.Collectors;

public class FileSyncPaths implements IFileSyncContext {
    /**
     * FileSyncTiny reads SHRROOT and LOCROOT from the store. LOCLIST and FORCECP are only touched
     * through the static helpers at the end of this class.
     */
    public static final String SHRROOT = FileSyncPaths.class.getName() + ".SHRROOT";
    public static final String LOCROOT = FileSyncPaths.class.getName() + ".LOCROOT";
    private static final String LOCLIST = FileSyncPaths.class.getName() + ".LOCLIST";
    private static final String FORCECP = FileSyncPaths.class.getName() + ".FORCECP";
    private final String sharedRoot;
    private final String localRoot;
    private final String localRootPrefix;
    private final FileClientPaths fcp;
    private final Map<String, String> mounted;

    public FileSyncPaths(String sharedRoot, String localRoot, FileClientPaths fcp) {
        this.sharedRoot = normalize(sharedRoot);
        this.localRoot = normalize(localRoot);
        // The trailing '/' makes the prefix strip in adjustPath match whole directory names only.
        // With local root /work, /work/a.txt becomes a.txt, while /workspace/a.txt is left as is.
        this.localRootPrefix = fcp.adjustPath(this.localRoot) + '/';
        this.fcp = fcp;
        // Keys are mount sources and values are mount targets, both normalized once here. Lookups
        // take the first entry that matches in the map's iteration order.
        this.mounted = FileSyncPathsUtils.normalizePathMappings(fcp.getMountedFsPaths());
    }

    public String getLocalRoot() {
        return localRoot;
    }

    public Map<String, String> getMounted() {
        return mounted;
    }

    /**
     * Undoes the mount rewrite of adjustPath. A key that starts with a mount target is re-rooted
     * under that target's source. Example: mount /data to mnt/data maps mnt/data/x to /data joined
     * with /x. Any other key is joined onto the local root.
     */
    public String getLocalPath(String path) {
        String adjusted = adjustPath(path);
        for (Map.Entry<String, String> mountEntry : mounted.entrySet()) {
            String source = mountEntry.getKey();
            String target = mountEntry.getValue();
            if (adjusted.startsWith(target)) {
                return FileUtils.joinPaths(source, adjusted.substring(target.length()));
            }
        }

        return FileUtils.joinPaths(localRoot, adjusted);
    }

    public String getSharedPath(String path) {
        return FileUtils.joinPaths(sharedRoot, adjustPath(path));
    }

    /**
     * True only when a shared root was given; normalize keeps null as null.
     */
    public boolean isShared() {
        return sharedRoot != null;
    }

    @Override
    public File getFile(File file) {
        // With no local root the file is returned unchanged; otherwise it is mapped through
        // getLocalPath.
        if (localRoot == null) {
            return file;
        } else {
            return new File(getLocalPath(file.getPath())); // this is now the local path, adjusted to be relative to the local directory root
        }
    }

    @Override
    public String getShared(File file) {
        // Gives the same result as getSharedPath on the file's path string.
        return FileUtils.joinPaths(sharedRoot, adjustPath(file.getPath()));
    }


    /**
     * Originally, a path on the local env was something like ".\regex.ast".
     * <br>
     * However, we need
     * <ul>
     *   <li>The path relative to local root, i.e. "regex.ast"</li>
     *   <li>On windows, we need the disk replaced with drive letter, i.e. "c$/regex.ast"</li>
     * </ul>
     * @param path
     * @return the adjusted path
     */
    private String adjustPath(String path) {
        // consider the project dir defined on client OS if needed
        String adj = fcp.adjustPath(path);

        if (localRootPrefix == null) {
            return adj;
        }

        // Mount sources are checked before the local-root prefix. A path under a mount is
        // therefore rewritten to its target even if it also lies under the local root.
        for (Map.Entry<String, String> mountEntry : mounted.entrySet()) {
            String source = mountEntry.getKey();
            String target = mountEntry.getValue();
            if (adj.startsWith(source)) {
                return FileUtils.joinPaths(target, adj.substring(source.length()));
            }
        }
        // apply project dir mount
        if (adj.startsWith(localRootPrefix)) {
            // Example: prefix /work/ and path /work/regex.ast give regex.ast.
            return adj.substring(localRootPrefix.length());
        } else {
            return adj;
        }
    }

    /**
     * Null stays null so that missing roots can be tested later.
     */
    private static String normalize(String path) {
        return (path == null) ? null : FileUtils.normalizePath(path);
    }

    @Override
    public String toString() {
        String mountedStr = mounted.keySet().stream()
                .map(key -> key + '=' + mounted.get(key))
                .collect(Collectors.joining(", ", "{", "}"));

        return MessageFormat.format("sharedRoot={0} localRoot={1} localRootPrefix={2} mounted={3} {4}", sharedRoot, localRoot, localRootPrefix, mountedStr, fcp);

    }

    /**
     * The collection is packed into one string with RunnerUtils.col2str; getFileList unpacks it
     * with str2col.
     */
    public static void setFileList(IConfigStore conf, Collection<String> files) {
        conf.setValue(LOCLIST, RunnerUtils.col2str(files));
    }

    public static Collection<String> getFileList(IConfigStore conf) {
        return RunnerUtils.str2col(conf.getValue(LOCLIST));
    }

    public static void setForce(IConfigStore conf, boolean force) {
        conf.setValue(FORCECP, Boolean.toString(force));
    }

    public static boolean isForce(IConfigStore conf) {
        // An absent value or any value other than "true" (in any letter case) reads as false.
        return Boolean.toString(true).equalsIgnoreCase(conf.getValue(FORCECP));
    }

}
