/*
 * Reads and writes ZIP archives in one of three modes fixed at construction: writing through a
 * ZipOutputStream, random-access reading through a ZipFile, or sequential reading through a
 * ZipInputStream. Every public operation first calls checkAccess, which throws
 * IllegalStateException when the call belongs to another mode, so getEntries, for example, works
 * only on an archive opened from a File for reading. Writes go through addPart and addPartStream,
 * which name entries with normalizeFolderPath and copy bytes with copyStream. Extraction goes
 * through extractEntry, which skips targets that isInsideFolder places outside the destination.
 * close must be called to finish a written archive or release a read one.
 */
package com.garnolor.dqc.commons.io;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * <p/>
 * not thread-safe ZIP archiver/unarchiver
 * <p/>
 * Example of unzipping all to a directory:<br>
 * <code>ZipArchive zarch = new ZipArchive(zipFile);<br>
 * zarch.extractAll(destinationDir);<br>
 * zarch.close();</code>
 * <p/>
 * Example of creating a zipfile from content of a directory:<br>
 * <code>ZipArchive zarch = new ZipArchive(zipFile, true);<br>
 * File[] files = sourceDir.listFiles();<br>
 * for (File f: files) {<br>
 *     	zarch.add(f, "myData");<br>
 * }<br>
 * zarch.close();</code>
 * <p/>
 */
public class ZipArchive {
    /**
     * One mebibyte (1,048,576 bytes), used both as the buffer size of the buffered file streams
     * and as the copy buffer in copyStream.
     */
    private final static int BUFSIZE = 1024 * 1024;
    /**
     * True only in write mode; close and checkAccess branch on it.
     */
    private final boolean create;
    /**
     * Exactly one of zos, zf and zis is non-null after each constructor, and which one it is
     * identifies the mode.
     */
    private final ZipOutputStream zos;
    /**
     * Set only by the File constructors; addPart compares against it so the archive being written
     * is never added into itself.
     */
    private final File file;
    private final ZipFile zf;
    private final ZipInputStream zis;

    /**
     * Create archive on a stream
     */
    public ZipArchive(OutputStream os) {
        this.zos = new ZipOutputStream(os);
        this.create = true;
        this.file = null;
        this.zf = null;
        this.zis = null;
    }

    /**
     * Read archive from a stream
     */
    public ZipArchive(InputStream is) {
        this.zis = new ZipInputStream(is);
        this.create = false;
        this.file = null;
        this.zf = null;
        this.zos = null;
    }

    /**
     * Open ZIP archive for reading (with random access)
     */
    public ZipArchive(File file) throws IOException {
        this(file, false);
    }

    /**
     * Open ZIP archive
     */
    public ZipArchive(File file, boolean create) throws IOException {
        this.file = file;
        this.create = create;
        if (create) {
            // FileOutputStream creates the file or truncates an existing one, so opening with
            // create true discards any earlier contents.
            this.zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(file), BUFSIZE));
            this.zf = null;
        } else {
            this.zos = null;
            // ZipFile gives random access to entries, which getEntries, getEntry and
            // getInputStream rely on.
            this.zf = new ZipFile(file);
        }
        this.zis = null;
    }

    /**
     * When creating a new zipfile, set zip compression:<br>
     * 0..no compression<br>
     * 9..maximal compression
     */
    public void setCompression(int level) {
        // The one-argument check is enough here because zos is always set in write mode.
        this.checkAccess(true);
        this.zos.setLevel(level);
    }

    /**
     * When creating a new zipfile, set the archive comment
     */
    public void setComment(String comm) {
        this.checkAccess(true);
        this.zos.setComment(comm);
    }

    /**
     * Close archive
     */
    public void close() throws IOException {
        // Closing the ZipOutputStream finishes the archive; a created archive that is never closed
        // is incomplete.
        if (this.create) {
            this.zos.close();
        } else {
            // A stream-mode reader has zf null, so this picks whichever reader the constructor
            // set.
            if (zf == null) this.zis.close();
            else this.zf.close();
        }
    }


    /**
     * Compress InputStream to the archive
     */
    public boolean add(InputStream is, String name, String folderPath) throws IOException {
        this.checkAccess(true);
        // The name is the normalized folder prefix plus name, e.g. folderPath \docs\ and name
        // a.txt give docs/a.txt; a null folder gives plain a.txt.
        ZipEntry ze = new ZipEntry(normalizeFolderPath(folderPath) + name);
        // Write failures are swallowed by addPartStream and reported as false; the caller's stream
        // is not closed here.
        return this.addPartStream(ze, is);
    }

    /**
     * Compress InputStream to the archive
     */
    public boolean add(InputStream is, String name) throws IOException {
        return this.add(is, name, null);
    }

    /**
     * Compress file to the top-level of the archive
     */
    public boolean add(File file) throws IOException {
        this.checkAccess(true);
        // A null path puts the entry at the archive root, since normalizeFolderPath(null) is the
        // empty string.
        return this.addPart(null, file);
    }

    /**
     * Compress file to the archive
     */
    public boolean add(File file, String folderPath) throws IOException {
        this.checkAccess(true);
        return this.addPart(folderPath, file);
    }

    /**
     * Add a folder structure to the archive (no files)
     */
    public boolean addFolderEntry(String path) throws IOException {
        // A null or empty path is rejected before the mode check, so it returns false even on a
        // read-mode archive.
        if (path == null || path.length() == 0) return false;
        this.checkAccess(true);
        // The normalized path always ends with '/', which makes the ZipEntry a directory entry
        // with no data.
        ZipEntry ze = new ZipEntry(normalizeFolderPath(path));
        this.zos.putNextEntry(ze);
        this.zos.closeEntry();
        return true;
    }

    /**
     * Compress folder content to the archive
     *
     * @param folder    folder to add to the archive
     * @param path      destination path or null
     * @param recursive whether to descend recursively
     */
    public boolean addFolderContent(File folder, String path, boolean recursive) throws IOException {
        // The result is the AND of every file and subfolder addition, so one failed file makes it
        // false while the rest are still added; the folder entry's own result is not counted.
        boolean out = true;
        File[] childs = folder.listFiles();

        // With path data and a folder holding a.txt and sub/b.txt, a recursive call writes data/,
        // data/a.txt, data/sub/, data/sub/b.txt; with a null path no folder entry is written and
        // files go to the root.
        this.addFolderEntry(path);

        for (int i = 0; i < childs.length; i++) {
            if (childs[i].isFile()) out &= this.addPart(path, childs[i]);
            if (childs[i].isDirectory() && recursive) {
                out &= this.addFolderContent(childs[i], normalizeFolderPath(path) + childs[i].getName(), true);
            }
        }
        return out;
    }

    /**
     * Extracts all files from the archive to a folder.
     */
    public void extractAll(File folder) throws IOException {
        // Existing files at the destination are replaced without asking.
        this.extractAll(folder, new AlwaysOverwrite());
    }

    /**
     * Extracts all files from the archive to a folder and solves conflicts.
     */
    public void extractAll(File folder, IConflictResolver resolver) throws IOException {
        this.checkAccess(false);
        InputStream is;
        ZipEntry ze;
        if (zf == null) {
            // Stream mode reads entries in stream order; directory entries only create folders
            // that lie inside the destination.
            while ((ze = zis.getNextEntry()) != null) {
                if (ze.isDirectory()) ensureFolderInside(folder, new File(folder, ze.getName()));
                else {
                    is = new EntryInputStream(zis);
                    // The wrapper lets extractEntry close the entry stream, which ends only the
                    // current entry, so zis stays open for the next getNextEntry.
                    extractEntry(ze, is, folder, resolver);
                }
            }
        } else {
            // File mode walks the ZipFile's entries and opens a fresh stream for each, which
            // extractEntry closes.
            Enumeration en = zf.entries();
            while (en.hasMoreElements()) {
                ze = (ZipEntry) en.nextElement();
                if (ze.isDirectory()) ensureFolderInside(folder, new File(folder, ze.getName()));
                else {
                    is = zf.getInputStream(ze);
                    extractEntry(ze, is, folder, resolver);
                }
            }
        }
    }

    /**
     * Return a list of entries from the archive
     */
    public String[] getEntries() {
        this.checkAccess(false, true);
        Enumeration en = this.zf.entries();
        // The array is sized from the entry count and filled in enumeration order.
        String[] out = new String[this.zf.size()];
        int i = 0;

        while (en.hasMoreElements()) {
            ZipEntry ze = (ZipEntry) en.nextElement();
            out[i++] = ze.getName();
        }
        return out;
    }

    /**
     * Return an archive entry
     */
    public ZipEntry getEntry(String name) {
        this.checkAccess(false, true);
        return this.zf.getEntry(name);
    }

    /**
     * Return an InputStream for reading an archive entry
     */
    public InputStream getInputStream(ZipEntry entry) throws IOException {
        this.checkAccess(false, true);
        return this.zf.getInputStream(entry);
    }

    /**
     * Get next ZIP entry
     */
    public ZipEntry getNextEntry() throws IOException {
        // Each call advances the stream; the returned entry's data is read through
        // getNextInputStream before the next call.
        this.checkAccess(false, false);
        return this.zis.getNextEntry();
    }

    /**
     * Get next InputStream
     */
    public InputStream getNextInputStream() {
        this.checkAccess(false, false);
        // Closing the returned stream ends only the current entry, not the archive.
        return new EntryInputStream(this.zis);
    }

    //=====================================================================================================

    private void checkAccess(boolean write) {
        // Checks only the read/write mode; write operations and extractAll use it, the latter
        // because it handles both read modes.
        if (write != this.create) throw new IllegalStateException("Invalid action - " + (write ? "write" : "read"));
    }

    private void checkAccess(boolean write, boolean useFile) {
        if (write != this.create) throw new IllegalStateException("Invalid action - " + (write ? "write" : "read"));
        if (write) return;
        // For reads, useFile true demands the ZipFile mode and false the stream mode.
        if (useFile != (this.zf != null)) throw new IllegalStateException("Mismatch use of zipfile/zipstream");
    }

    private boolean addPart(String path, File part) throws IOException {
        // Returns true without writing when part is the archive itself, e.g. when adding a folder
        // that contains the target zip, so skipping it counts as success.
        if (equalFile(this.file, part)) return true;
        ZipEntry ze = new ZipEntry(normalizeFolderPath(path) + part.getName());
        // Size and time come from the source file, and extractEntry later restores that time on
        // the extracted copy.
        ze.setSize(part.length());
        ze.setTime(part.lastModified());
        InputStream is = null;
        boolean ok = false;
        try {
            is = new BufferedInputStream(new FileInputStream(part), BUFSIZE);
            // Any exception, including a file that cannot be opened, yields false, while the
            // finally block still closes the input stream.
            ok = this.addPartStream(ze, is);
        } catch (Exception e) {
            // :fall-through:
        } finally {
            if (is != null) is.close();
        }
        return ok;
    }

    private boolean addPartStream(ZipEntry ze, InputStream is) throws IOException {
        boolean ok = false;
        try {
            this.zos.putNextEntry(ze);
            copyStream(is, this.zos);
            this.zos.closeEntry();
            // ok becomes true only once the entry has been fully copied and closed.
            ok = true;
        } catch (Exception e) {
            // :fall-through:
        }
        return ok;
    }

    private static boolean ensureFolderExists(File folder) {
        if (folder == null) return false;
        // An existing plain file at that path counts as failure and is left untouched.
        if (folder.exists()) return folder.isDirectory();
        return folder.mkdirs();
    }

    private static void ensureFolderInside(File folder, File target) throws IOException {
        // Folders that resolve outside the destination are skipped silently.
        if (isInsideFolder(folder, target)) ensureFolderExists(target);
    }

    /**
     * Checks that a target path does not escape the extraction folder (e.g. via "../" in entry names).
     */
    private static boolean isInsideFolder(File folder, File target) throws IOException {
        // A null folder resolves to the current working directory through the empty path.
        String base = (folder == null ? new File("") : folder).getCanonicalPath();
        String path = target.getCanonicalPath();
        // Canonical paths resolve .. and links before comparing, e.g. base /x/out with entry
        // ../etc/p gives /x/etc/p, which is rejected.
        if (path.equals(base)) return true;
        // Appending the separator stops a sibling such as /x/outside from matching the base
        // /x/out.
        if (!base.endsWith(File.separator)) base += File.separator;
        return path.startsWith(base);
    }

    private static void extractEntry(ZipEntry entry, InputStream is, File folder, IConflictResolver resolver) throws IOException {
        // A null entry stream is skipped.
        if (is == null) return;
        File out = new File(folder, entry.getName());
        if (!isInsideFolder(folder, out)) return;
        // The resolver is consulted only when the target already exists; a false answer keeps the
        // existing file.
        if (out.exists() && !resolver.overwrite(out)) return;
        // Parent folders are created because a file entry may come before its directory entry or
        // have none.
        ensureFolderExists(out.getParentFile());
        OutputStream os = new BufferedOutputStream(new FileOutputStream(out), BUFSIZE);
        copyStream(is, os);
        os.close();
        // In stream mode closing this wrapper ends the current entry, ready for the next one.
        is.close();
        // The timestamp is set after the output is closed, so the write does not replace it.
        out.setLastModified(entry.getTime());
    }

    private static void copyStream(InputStream is, OutputStream os) throws IOException {
        byte[] buf = new byte[BUFSIZE];
        int ln;
        while ((ln = is.read(buf)) > 0) os.write(buf, 0, ln);
    }

    /**
     * Produces forward slashes, no leading slash and one trailing slash; null or empty gives the
     * empty string. Example: \a\b\\ becomes /a/b//, then a/b//, then a/b, and a/b/ is returned.
     */
    private static String normalizeFolderPath(String path) {
        if (path == null || path.length() == 0) return "";
        path = path.replace('\\', '/');
        int p = 0;
        while (p < path.length() && path.charAt(p) == '/') p++;
        if (p > 0) path = path.substring(p);
        p = path.length();
        while (p > 0 && path.charAt(p - 1) == '/') p--;
        if (p < path.length()) path = path.substring(0, p);
        return (path + '/');
    }

    /**
     * Canonical forms make different spellings of the same file compare equal; a null on either
     * side means not equal.
     */
    private static boolean equalFile(File f1, File f2) throws IOException {
        if (f1 == null || f2 == null) return false;
        f1 = f1.getCanonicalFile();
        f2 = f2.getCanonicalFile();
        return f1.equals(f2);
    }

    //=====================================================================================================

    private static class EntryInputStream extends InputStream {
        /**
         * The shared archive stream; this wrapper keeps no position of its own, so every read
         * advances the underlying stream.
         */
        private final ZipInputStream is;

        private EntryInputStream(ZipInputStream is) {
            this.is = is;
        }


        @Override
        public int available() throws IOException {
            return is.available();
        }

        @Override
        public void close() throws IOException {
            // Ends only the current entry and leaves the archive stream open for the next one.
            is.closeEntry();
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof EntryInputStream)) {
                return false;
            }
            ZipInputStream otherStream = ((EntryInputStream) obj).is;
            // Two wrappers are equal when they wrap the same stream, consistent with hashCode
            // below.
            return is.equals(otherStream);
        }

        @Override
        public int hashCode() {
            return is.hashCode();
        }

        @Override
        public void mark(int readlimit) {
            is.mark(readlimit);
        }

        @Override
        public boolean markSupported() {
            return is.markSupported();
        }

        @Override
        public int read() throws IOException {
            return is.read();
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            return is.read(b, off, len);
        }

        @Override
        public int read(byte[] b) throws IOException {
            return is.read(b);
        }

        @Override
        public void reset() throws IOException {
            is.reset();
        }

        @Override
        public long skip(long n) throws IOException {
            return is.skip(n);
        }

        @Override
        public String toString() {
            return is.toString();
        }
    }

    public class AlwaysOverwrite implements IConflictResolver {

        @Override
        public boolean overwrite(File resource) {
            return true;
        }
    }
}
