/*
 * Handles one job's file exchange between a client's local tree, a shared Hadoop root and each
 * node's copy of that root. On the client, addShare, addLocal and addUpdate gather canonical
 * inputs and expected outputs in path-sorted sets. copyToShared then uploads the inputs grouped by
 * parent, creates parent directories and output marks for updates, and cleans the shared root on
 * its interval. On a node, copyToNode mirrors the shared root into the local root and cleans it,
 * and update pulls each output back. Every mark and cut-off uses the single now value given at
 * construction.
 */
package com.garnolor.dqc.hadoop.sync;

import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.fs.FSMark;
import com.garnolor.dqc.commons.util.fs.LocalFSMark;
import com.garnolor.dqc.hadoop.HadoopLogging;
import com.garnolor.dqc.hadoop.IFileSyncContext;
import com.garnolor.dqc.hadoop.fs.HadooFileUtils;
import com.garnolor.dqc.hadoop.fs.HadoopFSMark;
import com.garnolor.dqc.hadoop.fs.HadoopUtils;
import com.garnolor.dqc.resources.local.FileResource;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Deque;
import java.util.LinkedList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;

public class HadoopSyncContext implements IFileSyncContext, IFileSyncCollection {

    /**
     * Sorting by path string mostly keeps siblings together, so shareTree and createUpdateParents
     * can batch files by parent. It is not strict: /a/c.txt, /a/c/d, /a/d.txt sort in that order,
     * so /a/d.txt starts a new batch for /a.
     */
    private static final Comparator<File> PATH_COMPARATOR = new Comparator<File>() {

        @Override
        public int compare(File o1, File o2) {
            return o1.getPath().compareTo(o2.getPath());
        }

    };

    private final Path sharedRoot;
    private final File localRoot;
    private final FileSystem sharedFs;
    /**
     * These are the client root and working directory recorded by FileSyncContext.create;
     * makeClientAbsolute prefixes them to client paths.
     */
    private final String rootPath;
    private final String relaPath;
    /**
     * Files with an equal path string count as one entry.
     */
    private final SortedSet<File> inputs = new TreeSet<>(PATH_COMPARATOR);
    private final SortedSet<File> updates = new TreeSet<>(PATH_COMPARATOR);
    /**
     * This one timestamp stamps every mark and sets every cleaning cut-off for this context.
     */
    private final long now;
    private final long sharedCleanInterval;
    private final long sharedDataRetention;
    private final long nodeCleanInterval;
    private final long nodeDataRetention;
    private final ILogger logger = HadoopLogging.getLoggerFor(getClass());

    protected HadoopSyncContext(Path sharedRoot, File localRoot, FileSystem sharedFs, String rootPath, String relaPath,
            long now, long sharedCleanInterval, long sharedDataRetention, long nodeCleanInterval,
            long nodeDataRetention) throws IOException {
        this.sharedRoot = sharedRoot;
        this.localRoot = localRoot;
        this.sharedFs = sharedFs;
        this.rootPath = rootPath;
        this.relaPath = relaPath;
        this.now = now;
        this.sharedCleanInterval = sharedCleanInterval;
        this.sharedDataRetention = sharedDataRetention;
        this.nodeCleanInterval = nodeCleanInterval;
        this.nodeDataRetention = nodeDataRetention;
    }

    /**
     * Uploads come first, then update parents and output marks, then cleaning. The result is the
     * list of paths collected by shareTree.
     */
    public Collection<Path> copyToShared() throws IOException {
        Collection<Path> out = shareTree();
        createUpdateParents();
        cleanShared();
        return out;
    }

    private Collection<Path> shareTree() throws IOException {
        File parentFile = null;
        Path parentPath = null;
        List<File> sameParent = new ArrayList<>();
        Collection<Path> out = new ArrayList<>();
        HadoopFSMark inputDirMark = HadoopFSMark.getFor(FSMark.INPUT_DIR, sharedFs, logger);

        // prepare the inputs; path are full local
        for (File input : inputs) {
            File parent = input.getParentFile();
            // When the parent changes, the batch for the previous parent is copied into its shared
            // directory and a new batch starts. Example: a/x, a/y, b/z copy {x, y} into shared a
            // here, then {z} into shared b after the loop.
            if (!parent.equals(parentFile)) {
                HadoopUtils.copyFromLocal(sharedFs, sameParent.toArray(new File[sameParent.size()]), parentPath, now, out);
                parentFile = parent;
                parentPath = getSharedPath(parent);
                sameParent.clear();
            }
            sameParent.add(input);

            // A directory input also gets an input-dir mark at its shared location, stamped with
            // now.
            if (input.isDirectory()) {
                inputDirMark.create(new Path(parentPath, input.getName()), now);
            }
        }
        // This copies the last batch, which the loop never reaches a parent change for.
        HadoopUtils.copyFromLocal(sharedFs, sameParent.toArray(new File[sameParent.size()]), parentPath, now, out);
        return out;
    }

    /**
     * Create parent folder skelet for the update outputs.
     * It is needed, if the processes is supposed to create
     * a new folder.
     * @throws IOException
     */
    private void createUpdateParents() throws IOException {
        File parentFile = null;
        HadoopFSMark outputMark = HadoopFSMark.getFor(FSMark.OUTPUT, sharedFs, logger);

        // prepare the updates; path are full local
        for (File update : updates) {
            File parent = update.getParentFile();
            // mkdirs runs once for each run of updates that share a parent. Each update then gets
            // an output mark at its own shared path, and update() deletes that mark after pulling
            // the file back.
            if (!parent.equals(parentFile)) {
                parentFile = parent;
                Path parentPath = getSharedPath(parent);
                sharedFs.mkdirs(parentPath);
            }
            outputMark.create(getSharedPath(update), now);
        }
    }

    private void cleanShared() throws IOException {
        HadoopFSMark cleanedMark = HadoopFSMark.getFor(FSMark.CLEANED, sharedFs, logger);

        // shared: Hadoop
        int accessTimePrecision = sharedFs.getConf().getInt("dfs.namenode.accesstime.precision", -1);
        if (accessTimePrecision == -1) {
            logger.warn("The property dfs.namenode.accesstime.precision could not have been determined; skipping cleaning to be sure.");
        } else if (accessTimePrecision == 0) {
            logger.warn("The property dfs.namenode.accesstime.precision is set to 0 (disabled); "
                    + "cleaning of HDFS is going to be skipped.");
        } else {
            long lastCleaned = cleanedMark.get(sharedRoot);
            // If no clean mark exists (lastCleaned is 0 or less) the mark is created first; cleaning
            // then runs once per interval. Example: interval 6 h, mark 7 h old → clean files older
            // than now minus retention.
            if (lastCleaned <= 0) {
                cleanedMark.create(sharedRoot, now);
            } else if (lastCleaned < now - sharedCleanInterval) {
                // Anything older than now minus the shared retention is removed. The mark is then
                // reset to now, so the next clean waits another full interval.
                HadoopUtils.clean(sharedFs, sharedRoot, now - sharedDataRetention);
                cleanedMark.create(sharedRoot, now);
            }
        }
    }

    public void copyToNode() throws IOException {
        LocalFSMark copiedMark = LocalFSMark.getFor(FSMark.COPIED, logger);

        long lastCopied = copiedMark.get(localRoot);
        // The copy is skipped while the copied mark is later than now minus one second. Because
        // the mark is then set to now, a second call with the same now skips. Example: now 10,000
        // and mark 9,500 skip; mark 8,000 copies.
        if (lastCopied < now - 1000) {
            HadoopUtils.copyToLocal(sharedFs, sharedRoot, localRoot, null, now);
            copiedMark.create(localRoot, now);
        }
        // Cleaning is checked on every call, whether or not a copy happened.
        cleanNode();
    }

    private void cleanNode() throws IOException {
        LocalFSMark cleanedMark = LocalFSMark.getFor(FSMark.CLEANED, logger);

        long lastCleaned = cleanedMark.get(localRoot);
        // Example: with a 6 h interval and a mark 7 h before now, local files older than now minus
        // the node retention are cleaned and the mark is reset.
        if (lastCleaned < now - nodeCleanInterval) {
            HadoopUtils.clean(localRoot, now - nodeDataRetention);
            cleanedMark.create(localRoot, now);
        }
    }

    public Path getSharedPath(File file) {
        // A path under the local root keeps the part after the root and one separator. Example:
        // local root /n/work and /n/work/a/b.txt give sharedRoot/a/b.txt. Any other path goes
        // through adjustPath, so /home/x becomes sharedRoot/home/x.
        String path = file.getPath();
        String prefix = localRoot.getPath();
        if (path.startsWith(prefix)) {
            return new Path(sharedRoot, path.substring(prefix.length() + 1)); // relative path
        }
        return new Path(sharedRoot, adjustPath(path)); // absolute path
    }

    @Override
    public String getShared(File file) {
        String path = file.getPath();
        String prefix = localRoot.getPath();
        if (path.startsWith(prefix)) {
            // This is the same mapping as getSharedPath, returned as the URI path only, so scheme
            // and authority are dropped.
            return new Path(sharedRoot, path.substring(prefix.length() + 1)).toUri().getPath(); // relative path
        }
        return new Path(sharedRoot, adjustPath(path)).toUri().getPath(); // absolute path
    }

    /**
     * @param file
     * @return the local node equivalent of the given file
     */
    @Override
    public File getFile(File file) {
        return getLocalFile(file);
    }

    public File getLocalFile(File file) {
        String path = file.getPath();
        // A file under the local root is returned as is. Others are re-rooted by adjustPath, e.g.
        // /home/x becomes localRoot/home/x.
        if (path.startsWith(localRoot.getPath())) {
            return file;
        } else {
            return new File(localRoot, adjustPath(path));
        }
    }

    /**
     * Canonicalizes the path and makes it relative; a windows drive becomes "x$".
     * @param path
     * @return the adjusted path
     */
    public String adjustPath(String path) {
        path = getCanonPath(path);
        if (HadooFileUtils.hasWinDrive(path)) {
            // Example: C:/data/a becomes c$/data/a. Without a drive, the leading '/' is dropped,
            // so /data/a becomes data/a.
            return Character.toLowerCase(path.charAt(0)) + "$" + path.substring(2);
        } else {
            return path.substring(1);
        }
    }

    @Override
    public void addShare(File file) {
        // Canonicalizing first means the same file reached through different relative or dotted
        // paths is stored only once.
        file = new File(getCanonPath(file.getPath()));

        inputs.add(file);
    }

    @Override
    public void addLocal(File file) {
        // Local files are handled exactly like shared inputs.
        addShare(file);
    }

    @Override
    public void addUpdate(File file) {
        // output folder should not be shared iff not hdfs writable is set
        if (file.isDirectory() && !FileResource.isHadoopWritableOutputDir(file)) {
            return;
        }

        // Plain files and Hadoop-writable output directories are kept, sorted for
        // createUpdateParents and update.
        updates.add(file);
    }

    /**
     * Copy updates from shared dir to the exec node.
     * @throws IOException
     */
    public void update() throws IOException {
        HadoopFSMark outputMark = HadoopFSMark.getFor(FSMark.OUTPUT, sharedFs, logger);
        LocalFSMark localOutputMark = LocalFSMark.getFor(FSMark.OUTPUT, logger);
        for (File update : updates) {
            // for each update retrieve relative path (from local root) and
            // use that for a shared relative path
            Path updatePath = getSharedPath(update);
            // The shared copy is written onto the update's own local path. The output mark created
            // by createUpdateParents is then removed.
            HadoopUtils.copyToLocal(sharedFs, updatePath, update, null, now);
            outputMark.delete(updatePath);
            // to ensure no stale data are left, local mark is created here upon update
            if (update.isDirectory()) {
                localOutputMark.create(update, now);
            }
        }
    }

    private String getCanonPath(String path) {
        path = makeClientAbsolute(path);
        StringBuilder out = new StringBuilder();
        if (HadooFileUtils.hasWinDrive(path)) {
            out.append(Character.toLowerCase(path.charAt(0))).append(':');
            path = path.substring(2);
        }
        String up = "..";
        Deque<String> stk = new LinkedList<>();
        // Dots are resolved as text, without touching the disk, and a ".." at the top is dropped
        // because pollLast on an empty deque returns null. Example: relaPath /home/u and
        // a/./b/../c.txt give /home/u/a/c.txt. A drive is lower-cased, so C:/x/../y gives c:/y.
        for (String p : StringUtil.split(path, '/')) {
            if (p == null || p.isEmpty() || ".".equals(p)) {
                continue;
            } else if (up.equals(p)) {
                stk.pollLast();
            } else {
                stk.addLast(p);
            }
        }
        for (String p : stk) {
            out.append('/').append(p);
        }
        return out.toString();
    }

    private String makeClientAbsolute(String path) {
        // Backslashes become '/'. A drive path must have '/' right after the colon, otherwise an
        // IllegalStateException is thrown (C:x fails), and a leading '/' before a drive is
        // dropped, so /C:/x gives C:/x. Otherwise a leading '/' is replaced by rootPath (/home/x
        // with root "/" gives /home/x), and a relative path is appended to relaPath after a '/'.
        path = path.replace('\\', '/');
        boolean abs = false;
        if (path.length() > 0 && path.charAt(0) == '/') {
            path = path.substring(1);
            abs = true;
        }
        if (HadooFileUtils.hasWinDrive(path)) {
            if (path.length() >= 3 && path.charAt(2) == '/') {
                return path;
            }
            throw new IllegalStateException("the window path is not absolute: " + path);
        }
        if (abs) {
            return rootPath + path;
        } else {
            return relaPath + '/' + path;
        }
    }

    public FileSystem getSharedFs() {
        return sharedFs;
    }

}
