/*
 * Mirrors file trees between a local disk and a Hadoop FileSystem in both directions, and also
 * cleans up old files, deletes paths, unwraps checksum file systems and looks up where a class was
 * loaded from. Copying recurses one entry at a time. The public copyFromLocal and copyToLocal
 * resolve each source and delete a destination of the wrong type, a file where a directory is
 * wanted or the reverse. They then hand single files to copyFileFromLocal or copyFileToLocal,
 * which skip the transfer when the sizes match and the timestamps agree within one second. Each
 * directory level is listed once into a map keyed by name, so children reuse the destination
 * status without extra existence checks. Both clean methods work bottom-up and delete a directory
 * only when every child in it was deleted.
 */
package com.garnolor.dqc.hadoop.fs;

import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.util.fs.FSMark;
import com.garnolor.dqc.commons.util.fs.LocalTimeUtils;
import com.garnolor.dqc.hadoop.HadoopLogging;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.hadoop.fs.ChecksumFileSystem;
import org.apache.hadoop.fs.FileStatus;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.FileUtil;
import org.apache.hadoop.fs.GlobPattern;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.io.IOUtils;

/**
 * Wrapper for FileUtil class with additional functions.
 */
public class HadoopUtils {
    /**
     * The logger.
     */
    private static final ILogger logger = HadoopLogging.getLoggerFor(HadoopUtils.class);

    /**
     * Only static helpers are offered; the private constructor blocks instantiation.
     */
    private HadoopUtils() {
    }

    /**
     * Copy tree from local FS to HDFS.
     *
     * @param fs        HDFS
     * @param srcArray  source array of local files and dirs
     * @param destParent HDFS destination parent dir
     * @param now       current timestamp
     * @param shrList   collects qualified destination paths of the copied files
     * @throws IOException in case of copy failure
     */
    public static void copyFromLocal(FileSystem fs, File[] srcArray, Path destParent, long now, Collection<Path> shrList) throws IOException {
        // An empty array returns before any FileSystem call, so destParent is neither checked nor
        // created.
        if (srcArray.length == 0) {
            return;
        }

        // This stays an empty map when destParent is missing, so every lookup below yields null
        // and the per-entry copy queries the destination itself.
        Map<String, FileStatus> statuses = Collections.emptyMap();

        // If destParent exists as a file it is removed, and listFiles then returns an empty map
        // because the path is no longer a directory; the per-entry copy recreates the parent with
        // mkdirs.
        if (fs.exists(destParent)) {
            FileStatus destParentStatus = fs.getFileStatus(destParent);
            if (!destParentStatus.isDirectory()) {
                logger.debug("Deleting conflicting dir from HDSF: " + destParent);
                fs.delete(destParent, true);
            }
            statuses = listFiles(fs, destParent);
        }
        for (File src : srcArray) {
            if (src.exists()) {
                Path dest = new Path(destParent, src.getName());
                copyFromLocal(fs, src, dest, statuses.get(src.getName()), now, shrList);
            } else {
                // Support pattern in the source file name.
                GlobPattern glob = new GlobPattern(src.getName());
                for (File file : listFiles(src.getParentFile())) {
                    String name = file.getName();
                    if (glob.matches(name)) {
                        copyFromLocal(fs, file, new Path(destParent, name), statuses.get(name), now, shrList);
                    }
                }
            }
        }
    }

    /**
     * Copies one local file or tree to dest. destStatus is the caller's cached status of dest, or
     * null when unknown, in which case it is fetched here. Every file reached has its qualified
     * dest path added to shrList, and each child gets its status from a single listing of dest.
     */
    private static void copyFromLocal(FileSystem fs, File src, Path dest, FileStatus destStatus, long now, Collection<Path> shrList) throws IOException {
        logger.debug("Copying from local: " + src + " -> " + dest);
        // The resolved file is what gets checked and copied, while dest keeps the name chosen by
        // the caller.
        src = HadooFileUtils.toRealFile(src);

        if (!src.exists()) {
            logger.warn("Local file " + src + " does not exist");
            return;
        }
        // Entries that exist but are neither regular files nor directories are skipped with a
        // warning.
        if (!src.isDirectory() && !src.isFile()) {
            logger.warn("Local file " + src + " is not a file nor directory.");
            return;
        }

        if (destStatus == null && fs.exists(dest)) {
            destStatus = fs.getFileStatus(dest);
        }

        // Only a missing dest needs its parent created; an existing dest implies the parent
        // already exists.
        if (destStatus == null) {
            Path parent = dest.getParent();
            if (parent != null) {
                fs.mkdirs(parent);
            }
        }

        if (src.isFile()) {
            // Is file

            if (destStatus != null && !destStatus.isFile()) {
                // A directory in the way is removed recursively and destStatus cleared, so
                // copyFileFromLocal writes the file anew.
                logger.debug("Deleting non-file from HDFS: " + dest);
                fs.delete(dest, true);
                destStatus = null;
            }

            // The path is recorded before the copy, so it is listed even when the copy is skipped
            // as up-to-date or throws.
            shrList.add(fs.makeQualified(dest));
            copyFileFromLocal(fs, src, dest, destStatus, now);
        } else if (src.isDirectory()) {
            // Is dir

            if (destStatus != null && !destStatus.isDirectory()) {
                logger.debug("Deleting non-dir from HDFS: " + dest);
                fs.delete(dest, true);
                destStatus = null;
            }

            // mkdirs runs only when dest was absent or has just been deleted.
            if (destStatus == null) {
                logger.debug("Creating dir on HDFS");
                fs.mkdirs(dest);
            }

            // One listing of dest supplies the cached status for every child, instead of exists
            // and getFileStatus calls per entry.
            Map<String, FileStatus> statuses = listFiles(fs, dest);

            for (File srcFile : listFiles(src)) {
                // The name is the link's own; the link is followed for the copy.
                String name = srcFile.getName();
                srcFile = HadooFileUtils.toRealFile(srcFile);
                // A child with no entry in the listing gets null and is handled as new.
                FileStatus destFileStatus = statuses.get(name);
                Path destPath = new Path(dest, name);
                copyFromLocal(fs, srcFile, destPath, destFileStatus, now, shrList);
            }
        }
    }

    /**
     * The copy is skipped when dest has the same length and a time no more than one second older
     * than the local time. For example, local 10000 and remote 9200 give 9200+1000 >= 10000, so
     * nothing is copied.
     */
    private static void copyFileFromLocal(FileSystem fs, File src, Path dest, FileStatus destStatus, long now) throws IOException {
        long mt = LocalTimeUtils.getTime(src, false);
        long modificationTime = -1;
        if (destStatus != null && destStatus.getLen() == src.length() &&
                (HadoopTimeUtils.getTime(fs, destStatus, false) + 1000) >= mt) {
            logger.debug("The file " + dest + " is up-to-date.");
        } else {
            // Open, write, close.
            InputStream in = new FileInputStream(src);
            logger.info("A file " + dest + " is being copied; size: " + src.length() + ", modified: " + new Date(mt));
            // copyBytes with close=true closes both the input stream and the stream from
            // fs.create, and fs.create overwrites any existing file at dest.
            IOUtils.copyBytes(in, fs.create(dest), 1024 * 1024, true);
            modificationTime = mt;
        }

        // setTimes runs on both paths, and modificationTime stays -1 when the copy was skipped.
        HadoopTimeUtils.setTimes(fs, dest, modificationTime, now);
    }

    /**
     * Keys the children of dir by their last path component; a missing path or a plain file gives
     * an empty map, never null.
     */
    private static Map<String, FileStatus> listFiles(FileSystem fs, Path dir) throws IOException {
        Map<String, FileStatus> out = new HashMap<>();

        if (fs.isDirectory(dir)) {
            for (FileStatus st : fs.listStatus(fs.makeQualified(dir))) {
                out.put(st.getPath().getName(), st);
            }
        }

        return out;
    }

    private static File[] listFiles(File dir) {
        File[] out = dir.listFiles();
        if (out == null) {
            // Happens when the dir is not readable or not a directory.
            // Pretend that dir contents is empty.
            return new File[0];
        }
        return out;
    }

    /**
     * Copy tree from HDFS to local FS.
     *
     * @param fs        HDFS
     * @param src       HDFS source
     * @param dest      destination local path
     * @param srcStatus being copied object status
     * @param now       current timestamp
     * @throws IOException in case of copy failure
     */
    public static void copyToLocal(FileSystem fs, Path src, File dest, FileStatus srcStatus, long now) throws IOException {
        // Mirrors the file or tree at src into dest, and srcStatus may be null to have it looked
        // up. For a directory, local children without a counterpart in src are deleted, and so are
        // local entries whose source child is blocked by the OUTPUT mark, because those are never
        // taken out of oldFiles.
        logger.debug("Copying to local: " + src + " -> " + dest);

        if (srcStatus == null && fs.exists(src)) {
            srcStatus = fs.getFileStatus(src);
        }

        if (srcStatus == null) {
            logger.warn("Remote file " + src + " does not exist");
            return;
        }
        if (!srcStatus.isDirectory() && !srcStatus.isFile()) {
            logger.warn("Remote file " + src + " is not a file nor directory.");
            return;
        }

        File parent = dest.getParentFile();
        if (parent != null) {
            // The parent is created whether the source is a file or a directory; mkdirs does
            // nothing when it already exists.
            parent.mkdirs();
        }

        if (srcStatus.isFile()) {
            // Is file

            if (dest.exists() && !dest.isFile()) {
                // A local directory in the way is removed recursively so the file can be created
                // under that name.
                logger.debug("Deleting non-file: " + dest);
                FileUtil.fullyDelete(dest);
            }

            copyFileToLocal(fs, src, dest, srcStatus, now);
        } else if (srcStatus.isDirectory()) {
            // Is dir

            dest = ensureDir(dest);

            // Files that are to be deleted.
            Set<File> oldFiles = new HashSet<>();
            // Every entry now in dest starts as a deletion candidate, and each one matched by a
            // source child is taken out below.
            for (File file : listFiles(dest)) {
                oldFiles.add(file);
            }

            // The mark is fetched once per directory level and tested for each child, with the
            // whole listing map passed along.
            HadoopFSMark outputMark = HadoopFSMark.getFor(FSMark.OUTPUT, fs, logger);

            Map<String, FileStatus> statuses = listFiles(fs, src);
            for (FileStatus childStatus : statuses.values()) {
                Path childSrc = childStatus.getPath();

                if (outputMark.has(statuses, childSrc)) {
                    logger.info("Copying is blocked by OUTPUT mark for: " + childSrc);
                    continue;
                }

                File destFile = new File(dest, childSrc.getName());

                // The File built here from dest and the child name equals the one listFiles(dest)
                // returned, since both are built from the same dest path.
                oldFiles.remove(destFile);

                copyToLocal(fs, childSrc, destFile, childStatus, now);
            }

            // This runs only after all children are copied, and the results of fullyDelete are
            // ignored.
            for (File file : oldFiles) {
                FileUtil.fullyDelete(file);
            }
        }
    }

    /**
     * The copy is skipped when dest has the same length and the remote time is less than one
     * second ahead of the local time. For example, remote 10500 and local 10000 give 500 < 1000,
     * so nothing is copied; a remote time older than the local one always passes this test.
     */
    private static void copyFileToLocal(FileSystem fs, Path src, File dest, FileStatus srcStatus, long now) throws IOException {
        long mt = HadoopTimeUtils.getTime(fs, srcStatus, false);
        long modificationTime = -1;
        if (dest.exists() && srcStatus.getLen() == dest.length() && (mt - LocalTimeUtils.getTime(dest, false)) < 1000) {
            logger.debug("The file  " + dest + " is up-to-date.");
        } else {
            // Open, write, close.
            logger.info("A file " + dest + " is being copied; size: " + srcStatus.getLen() + ", modified: " + new Date(mt));
            InputStream in = fs.open(src);
            OutputStream os = new FileOutputStream(dest);
            // Copies in 64 KiB chunks, and the loop ends on the first read that returns 0 or -1.
            byte[] buf = new byte[65536];
            int r;
            while ((r = in.read(buf)) > 0) {
                os.write(buf, 0, r);
            }
            os.close();
            in.close();
            modificationTime = mt;
        }

        // Times are set whether or not bytes were copied, and modificationTime is -1 on the skip
        // path.
        LocalTimeUtils.setTimes(dest, modificationTime, now);
    }

    /**
     * Ensures that the path is a directory: a non-directory of the same name is deleted,
     * or an alternative name with a numeric suffix is used.
     */
    private static File ensureDir(File dir) {
        // Returns the directory actually used, which may differ from dir, and copyToLocal
        // continues with that returned path.
        if (dir.isDirectory()) {
            return dir;
        }

        File parent = dir.getParentFile();
        String name = dir.getName();
        // d counts attempts: d=0 uses the given name and later passes try name.1, name.2 and so
        // on. Any entry at a candidate name is deleted, even a directory at name.1. The loop moves
        // on only when fullyDelete failed to clear the name.
        for (int d = 0; ; d++) {
            if (d > 0) {
                dir = new File(parent, name + "." + d);
            }
            if (dir.exists()) {
                logger.debug("Deleting non-dir: " + dir);
                FileUtil.fullyDelete(dir);
            }
            if (!dir.exists()) {
                if (d > 0) {
                    logger.warn("Created alternative dirname: " + dir);
                }
                dir.mkdirs();
                return dir;
            }
        }
    }

    public static boolean clean(FileSystem fs, Path path, long olderThan) throws IOException {
        // The status is fetched first, and getFileStatus throws when path does not exist.
        return clean(fs, path, fs.getFileStatus(path), olderThan);
    }

    /**
     * Cleans old files.
     *
     * @param fs        HDFS
     * @param path      path to clean old stuff
     * @param pathStatus status of the path object
     * @param olderThan timestamp denoting oldest timestamp that stays un-cleaned
     * @return true iff this path was deleted
     * @throws IOException in case of IO error
     */
    private static boolean clean(FileSystem fs, Path path, FileStatus pathStatus, long olderThan) throws IOException {
        boolean delete = false;

        // A directory is deleted only if every child was deleted; an empty directory has no
        // children, so it is deleted whatever its age.
        if (pathStatus.isDirectory()) {
            delete = true;
            for (FileStatus childStatus : fs.listStatus(fs.makeQualified(path))) {
                boolean deleted = clean(fs, childStatus.getPath(), childStatus, olderThan);
                // The recursive call comes before the &&, so every child is cleaned even after one
                // has survived.
                delete = delete && deleted;
            }
            if (delete) {
                logger.debug("Deleting an empty dir " + path);
            }
        } else if (pathStatus.isFile()) {
            long accessTime = HadoopTimeUtils.getTime(fs, pathStatus, true);
            // A negative access time keeps the file.
            if (accessTime >= 0 && accessTime < olderThan) {
                delete = true;
                logger.debug("Deleting an old file " + path + "; access: " + new Date(accessTime));
            }
        }

        if (delete) {
            // Returns fs.delete's own result, so false can also mean the delete failed.
            return fs.delete(path, true);
        } else {
            return false;
        }
    }

    /**
     * Cleans old files from local FS.
     *
     * @param file      path to clean old stuff
     * @param olderThan timestamp denoting oldest timestamp that stay
     * @return true iff this path was deleted
     * @throws IOException in case of IO error
     */
    public static boolean clean(File file, long olderThan) throws IOException {
        boolean delete = false;

        if (file.isDirectory()) {
            delete = true;
            for (File child : listFiles(file)) {
                // &= on booleans always evaluates the right side, so each child is visited even
                // after one survives.
                delete &= clean(child, olderThan);
            }
            if (delete) {
                logger.debug("Deleting an empty dir " + file);
            }
        } else if (file.isFile()) {
            long accessTime = LocalTimeUtils.getTime(file, true);
            // Any access time below olderThan deletes the file, negative values included.
            if (accessTime < olderThan) {
                delete = true;
                logger.debug("Deleting an old file " + file + "; access: " + new Date(accessTime));
            }
        }
        if (delete) {
            return FileUtil.fullyDelete(file);
        } else {
            return false;
        }
    }

    /**
     * A missing path is only logged, so callers need not check that it exists first.
     */
    public static void delete(FileSystem fs, Path file) throws IOException {
        if (fs.exists(file)) {
            fs.delete(file, true);
            logger.debug("Deleted: " + file);
        } else {
            logger.debug("Wanted to delete but does not exist: " + file);
        }
    }

    /**
     * Unwraps CRC checksum wrapper class.
     */
    public static FileSystem unwrapRaw(FileSystem fs) {
        // Any other FileSystem is returned unchanged.
        if (fs instanceof ChecksumFileSystem) {
            return ((ChecksumFileSystem) fs).getRawFileSystem();
        }
        return fs;
    }

    /**
     * Lists every location from which the class's own loader can serve its class file, e.g.
     * com.x.Foo becomes com/x/Foo.class; more than one URL means several copies of it are on the
     * classpath.
     */
    public static Collection<URL> showLoader(Class<?> cls) throws IOException {
        Collection<URL> out = new ArrayList<>();

        ClassLoader cl = cls.getClassLoader();
        String name = cls.getName().replace('.', '/').concat(".class");
        Enumeration<URL> ren = cl.getResources(name);

        while (ren.hasMoreElements()) {
            out.add(ren.nextElement());
        }

        return out;
    }
}
