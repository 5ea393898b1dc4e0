/*
 * Holds pairs of original directories and their versioned counterparts, and compares two such sets
 * for equal content. Each pair keeps the original's canonical path, so a directory can be matched
 * across instances. Comparison goes through FsUtil.compareDirs with a comparator that treats files
 * as equal when their modification times match and, if requested, their contents match too.
 */
package com.garnolor.dqc.server.filesystem;

import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.io.commons.FsUtil;
import com.garnolor.dqc.io.commons.IFileComparator;

import java.io.File;
import java.io.IOException;

public class VersionedFileSystemBase {

    protected final VersionedDirPair[] origVDthisVDPairs;
    protected final IFileComparator dirComparator;

    /**
     * Pairs an original directory with the directory that stands for it in this instance. The
     * canonical path and its length are fixed when the pair is constructed.
     */
    protected static class VersionedDirPair {
        private String origVersionedDirCanonicalPath;
        private File origVersionedDir;
        private File thisVersionedDir;
        private int substringIndex;

        VersionedDirPair(File origDir, File rootDir) throws IOException {
            AssertUtil.assertNotNull(origDir, "Original directory must not be null");
            AssertUtil.assertNotNull(rootDir, "Destination versioned directory must not be null");
            origVersionedDir = origDir;
            origVersionedDirCanonicalPath = origDir.getCanonicalPath();
            thisVersionedDir = rootDir;
            substringIndex = origVersionedDirCanonicalPath.length();
        }

        VersionedDirPair(File origDir) throws IOException {
            this(origDir, origDir);
        }

        String getOrigVersionedDirCanonicalPath() {
            return origVersionedDirCanonicalPath;
        }

        File getThisVersionedDir() {
            return thisVersionedDir;
        }

        File getOrigVersionedDir() {
            return origVersionedDir;
        }

        /**
         * Strips the original's canonical prefix by length alone, so the argument must start with
         * that path. For an original of "/data/proj", which has 10 characters,
         * "/data/proj/a/b.txt" becomes "/a/b.txt".
         */
        public String getRelativePart(String absoluteCanonicalPath) {
            return absoluteCanonicalPath.substring(substringIndex);
        }
    }

    private static class FileComparator implements IFileComparator {

        private boolean checkContent = false;

        FileComparator() {
        }

        FileComparator(boolean checkContent) {
            this.checkContent = checkContent;
        }

        /**
         * Differing modification times decide the result without reading any content; contents are
         * compared only when the timestamps match and checkContent is set.
         */
        public boolean areFilesSame(File file1, File file2) throws IOException {
            if (file1.lastModified() != file2.lastModified()) {
                return false;
            }
            if (checkContent) {
                return FsUtil.compareFilesContent(file1, file2);
            }
            return true;
        }

    }

    /**
     * Each versioned directory is paired with itself, so the instance works directly on the
     * originals.
     */
    VersionedFileSystemBase(File[] versionedDirs, boolean checkContent) throws IOException {
        origVDthisVDPairs = new VersionedDirPair[versionedDirs.length];
        for (int i = 0; i < versionedDirs.length; i++) {
            origVDthisVDPairs[i] = new VersionedDirPair(versionedDirs[i]);
        }
        dirComparator = new FileComparator(checkContent);
    }

    protected static void checkDir(File d) throws IOException {
        AssertUtil.assertNotNull(d, "Directory parameter must not be null");
        AssertUtil.assertTrue(d.exists(), "Directory " + d.getCanonicalPath() + " must exist");
        AssertUtil.assertTrue(d.isDirectory(), "File " + d.getCanonicalPath() + " must be a directory");
    }

    /**
     * Pair i gets the subdirectory named i under the copy root, so the first original maps to "0"
     * and the second to "1". The result of mkdir is ignored, so an existing subdirectory is
     * reused.
     */
    VersionedFileSystemBase(File copyOfVersionFoldersRoot, File[] versionedDirs, boolean checkContent) throws IOException {
        origVDthisVDPairs = new VersionedDirPair[versionedDirs.length];
        for (int i = 0; i < versionedDirs.length; i++) {
            File dirWithVersion = new File(copyOfVersionFoldersRoot, Integer.toString(i));
            dirWithVersion.mkdir();
            origVDthisVDPairs[i] = new VersionedDirPair(versionedDirs[i], dirWithVersion);
        }
        dirComparator = new FileComparator(checkContent);
    }

    /**
     * Compares each pair with the directory the other instance keeps for the same original. A
     * missing directory on one side matches only a missing or empty one on the other, and two
     * existing directories must show no difference in compareDirs.
     */
    boolean sameContent(VersionedFileSystemBase o) throws IOException {
        for (int i = 0; i < origVDthisVDPairs.length; i++) {
            File srcVD = origVDthisVDPairs[i].thisVersionedDir;
            File tgtVD = o.getFolderToOrigFolder(origVDthisVDPairs[i].getOrigVersionedDir());
            if ((tgtVD == null || !tgtVD.exists()) && !srcVD.exists()) {
                continue;
            }
            if (!srcVD.exists() && (tgtVD != null && tgtVD.exists())) {
                if (tgtVD.listFiles().length > 0) {
                    return false;
                }
            }
            else if ((tgtVD != null && tgtVD.exists()) || !srcVD.exists()) {
                if (FsUtil.compareDirs(srcVD, tgtVD, dirComparator).length > 0) {
                    return false;
                }
            }
            else {
                if ((srcVD.listFiles().length > 0)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Matches by canonical path, so different spellings of the same directory find the same pair;
     * returns null when no pair has that original.
     */
    private File getFolderToOrigFolder(File origFolder) throws IOException {
        if (origFolder == null) {
            return (null);
        }
        String origFolderCanonicalPath = origFolder.getCanonicalPath();
        if (origFolderCanonicalPath == null) {
            return (null);
        }
        for (int i = 0; i < origVDthisVDPairs.length; i++) {
            if (origFolderCanonicalPath.equals(origVDthisVDPairs[i].getOrigVersionedDirCanonicalPath())) {
                return (origVDthisVDPairs[i].thisVersionedDir);
            }
        }
        return (null);
    }

}
