/*
 * Provides static helpers for files and streams: readers and writers with encoding defaults and a
 * lock check, copying, deletion that logs rather than throws, recursive directory copy, delete and
 * compare, byte-buffer line reading, and quiet closing. Most copy helpers close the streams they
 * are given when they finish. Directory routines recurse through listFiles and combine child
 * results into a single answer.
 */
package com.garnolor.dqc.io.commons;

import com.garnolor.dqc.commons.fs.FileUtils;
import com.garnolor.dqc.commons.io.FilesystemUtils;
import com.garnolor.dqc.commons.io.IByteBufferAbstraction;
import com.garnolor.dqc.commons.io.StreamUtils;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.io.stream.OpenByteArrayOutputStream;
import com.garnolor.dqc.resources.IResource;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.io.Writer;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Utility class for working with file system.
 */
public class FsUtil {
  private FsUtil() {}

  public static BufferedReader createReader(File file, String encoding)
                                                                       throws IOException {
    InputStream is = new BufferedInputStream(new FileInputStream(file));

    return createReader(is, encoding);
  }

  public static BufferedReader createReader(InputStream is, String encoding)
                                                                            throws IOException {
    return FilesystemUtils.createReader(is, encoding);
  }

  /**
   * Refuses to open a file that checkLocked reports as locked, so a held lock raises IOException
   * instead of truncating the file.
   */
  public static BufferedWriter createWriter(File file, String encoding)
                                                                       throws IOException {
    if (checkLocked(file)) {
      throw new IOException("File " + file.getAbsolutePath() + " is locked!");
    }
    OutputStream os = new BufferedOutputStream(new FileOutputStream(file));

    return createWriter(os, encoding);
  }

  /**
   * File-backed resources go through the lock check; any other resource writes through its own
   * output stream.
   */
  public static BufferedWriter createWriter(IResource resource, String encoding)
                                                                                throws IOException {
    File file = resource.adaptTo(File.class);
    if (file != null) {
      return createWriter(file, encoding);
    } else {
      OutputStream os = new BufferedOutputStream(resource.getOutputStream());

      return createWriter(os, encoding);
    }
  }

  /**
   * Tries to take and release an exclusive lock; a null lock means another process holds it. Any
   * exception counts as locked too, so a file that cannot be opened read-write also reports true.
   * Missing files are never locked.
   */
  public static boolean checkLocked(File file) {
    if (!file.exists()) {
      return false;
    }

    try {
      RandomAccessFile raf = new RandomAccessFile(file, "rw");
      FileLock tryLock = raf.getChannel().tryLock();
      if (tryLock == null) {
        raf.close();
        return true;
      }
      tryLock.release();
      raf.close();

      return false;
    } catch (Exception ignore) {
      return true;
    }
  }

  public static BufferedWriter createWriter(OutputStream os,
                                            String encoding) throws IOException {
    // A null encoding falls back to US-ASCII.
    if (encoding == null) {
      encoding = "US-ASCII";
    }

    return new BufferedWriter(new OutputStreamWriter(os, encoding));
  }

  public static void touch(File f) throws IOException {
    if (!f.exists()) {
      if (!f.createNewFile()) {
        throw new IOException("Touch of file '" + f.getAbsolutePath() + "' failed");
      }
    }
  }

  /**
   * Never throws; if deletion fails the file is scheduled for deletion at exit and truncated to
   * zero bytes, so its content is gone even if it stays on disk.
   */
  public static void safeDelete(File f) {
    if (f == null) {
      return;
    }

    try {
      if (f.exists()) {
        if (!f.delete()) {
          System.err.println("failed to delete '" + f.getAbsolutePath() + "'");
          f.deleteOnExit();

          safeTruncateToZero(f);
        }
      }
    } catch (Throwable ioe) {
      System.err.println("problem while deleting '" + f.getAbsolutePath() + "'");
      ioe.printStackTrace();
    }
  }

  /**
   * Opening a FileOutputStream without append truncates the file; the flush and close then just
   * release it, and errors are ignored.
   */
  public static void safeTruncateToZero(File f) {
    try {
      FileOutputStream fos = new FileOutputStream(f);
      try {
        fos.flush();
      } finally {
        fos.close();
      }
    } catch (IOException ioe) {
    }
  }

  /**
   * Reads in 16 KiB chunks until read returns 0 or -1, then flushes and closes both streams, so
   * callers must not reuse them.
   */
  public static void copy(InputStream is, OutputStream os) throws IOException {
    byte[] buffer = new byte[16384];

    int l;
    while ((l = is.read(buffer)) > 0) {
      os.write(buffer, 0, l);
    }

    os.flush();
    os.close();

    is.close();
  }

  public static void copy(Reader r, Writer w) throws IOException {
    copy(r, w, -1L, null);
  }

  /**
   * The limit counts characters, and -1 means no limit. E.g. with a limit of 10, 8 already copied
   * and a 5-char chunk, it writes 2 chars, then the suffix, and stops. Both reader and writer are
   * closed afterwards.
   */
  public static void copy(Reader r, Writer w, long maxBytesCopied,
                          String maxBytesSuffix) throws IOException {
    char[] buffer = new char[16384];

    long bytesCopied = 0;

    int l;
    while ((l = r.read(buffer)) > 0) {
      if (maxBytesCopied > -1L && (bytesCopied + l) > maxBytesCopied) {
        int len = (int)(maxBytesCopied - bytesCopied);

        w.write(buffer, 0, len);
        if (maxBytesSuffix != null) {
          w.write(maxBytesSuffix);
        }
        break;
      } else {
        w.write(buffer, 0, l);
        bytesCopied += l;
      }
    }

    w.flush();
    w.close();

    r.close();
  }

  /**
   * Both streams are closed by copy.
   */
  public static void copyFile(File inputFile, File outputFile) throws IOException {
    InputStream is = new FileInputStream(inputFile);
    OutputStream os = new FileOutputStream(outputFile);

    copy(is, os);
  }

  /**
   * Both arguments must be existing directories. Subdirectories are created in the destination and
   * filled recursively; files with the same name are overwritten.
   */
  public static void copyDir(File src, File dst, boolean preserveModifiedTime)
                                                                           throws IOException {
    AssertUtil.assertTrue(dst != null && dst.isDirectory(),
            "Destination dir must be directory");
    AssertUtil.assertTrue(src != null && src.isDirectory(), "Source dir must be directory");

    File[] srcFiles = src.listFiles();
    for (int i = 0; i < srcFiles.length; i++) {
      File srcFile = srcFiles[i];
      if (srcFile.isDirectory()) {
        File newDstDir = new File(dst, srcFile.getName());
        newDstDir.mkdir();

        copyDir(srcFile, newDstDir, preserveModifiedTime);
      } else {
        File newDstFile = new File(dst, srcFile.getName());
        copyFile(srcFile, newDstFile);

        if (preserveModifiedTime) {
          newDstFile.setLastModified(srcFile.lastModified());
        }
      }
    }
  }

  public static void readFully(InputStream is, byte[] buf, int offset,
                               int len) throws IOException {
    StreamUtils.readFully(is, buf, offset, len);
  }

  public static void readFully(byte[] buf, IByteBufferAbstraction bb, int pos)
                                                                              throws IOException {
    bb.read(pos, buf, 0, buf.length);
  }

  public static String readLine(IByteBufferAbstraction bb, int pos)
                                                                   throws IOException {
    return readLine(bb, pos, null);
  }

  /**
   * Reads bytes from pos up to the next LF and drops one trailing CR. lenA[0] receives the bytes
   * consumed including the terminators, so the caller can advance pos by it. E.g. "ab\r\n" returns
   * "ab" with 4; at or past the limit it returns null with 0.
   */
  public static String readLine(IByteBufferAbstraction bb, int pos,
                                int[] lenA) throws IOException {
    int limit = bb.limit();
    if (pos >= limit) {
      if (lenA != null) {
        lenA[0] = 0;
      }

      return null;
    }

    OpenByteArrayOutputStream baos = new OpenByteArrayOutputStream();

    int numOOBBytes = 0;
    while (pos < limit) {
      byte b = bb.get(pos++);
      if (b == 0x0a) { // LF
        numOOBBytes++;
        break;
      }

      baos.write(b);
    }

    byte[] data = baos.getInternalByteArray();
    int len = baos.size();

    if (len > 0 && data[len - 1] == 0x0d) { // CR
      numOOBBytes++;
      len--;
    }

    if (lenA != null) {
      lenA[0] = numOOBBytes + len;
    }

    return StringUtil.fromAsciiBytes(data, 0, len);
  }

  /**
   * A non-empty directory is removed only when deleteAll is true, otherwise a message is logged.
   * Nested directories are always emptied recursively. Failures are logged, not thrown.
   */
  public static void safeDeleteDir(File dir, boolean deleteAll) {
    if (dir == null) {
      return;
    }

    try {
      if (!dir.exists()) {
        return;
      }

      if (!dir.isDirectory()) {
        return;
      }

      String[] names = dir.list();
      if (names == null) {
        return;
      }

      if ((names.length != 0) && (!deleteAll)) {
        System.err.println("attempted to delete non-empty directory '" + dir.getAbsolutePath()
                + "'");
        return;
      }

      for (int i = 0; i < names.length; i++) {
        File file = new File(dir, names[i]);
        if (file.isFile()) {
          safeDelete(file);
        } else {
          safeDeleteDir(file, true);
        }
      }

      safeDelete(dir);
    } catch (Exception ex) {
      System.err.println("problem while deleting '" + dir.getAbsolutePath() + "'");
      ex.printStackTrace();
    }
  }

  /**
   * Returns true if the parent directory exists or is created, false if there is no parent or it
   * is a non-directory.
   */
  public static boolean ensureContainingFolderExists(File f) {
    File parentFile = f.getParentFile();
    if (parentFile == null) {
      return false;
    }

    if (parentFile.exists()) {
      return parentFile.isDirectory();
    }

    return parentFile.mkdirs();
  }

  /**
   * Strips the matching filesystem root from the canonical path, e.g. "/home/x" yields "home/x"
   * under root "/". Relative paths and paths under no root return null.
   */
  public static String cutRootFromAbsolutePath(String absolutePath)
                                                                   throws IOException {
    if (absolutePath == null) {
      return null;
    }

    File file = new File(absolutePath);
    if (!file.isAbsolute()) {
      return null;
    }

    String canonicalPath = file.getCanonicalPath();

    File[] roots = File.listRoots();
    for (int i = 0; i < roots.length; i++) {
      String rootCP = roots[i].getCanonicalPath();
      if (canonicalPath.startsWith(rootCP)) {
        return canonicalPath.substring(rootCP.length());
      }
    }

    return null;
  }

  /**
   * Adds pairs to the list: {f1, null} for names only in dir1, {null, f2} for names only in dir2,
   * and {f1, f2} when the entry kinds differ or the comparator reports a difference. Matching
   * subdirectories recurse into the same list.
   */
  private static void compareDirs(List differentFiles, File dir1, File dir2,
                                  IFileComparator comp) throws IOException {
    File[] filesInDir1 = dir1.listFiles();
    File[] filesInDir2 = dir2.listFiles();

    Map name2FileInDir2 = getNameToFiles(filesInDir2);

    Set alreadyComparedFilesInDir2 = new HashSet();
    for (int i = 0; i < filesInDir1.length; i++) {
      File f1 = filesInDir1[i];

      if (!name2FileInDir2.containsKey(f1.getName())) {
        differentFiles.add(new File[] {f1, null});
      } else {
        File f2 = (File)name2FileInDir2.get(f1.getName());
        alreadyComparedFilesInDir2.add(f2.getName());

        if (f1.isDirectory() ^ f2.isDirectory()) {
          differentFiles.add(new File[] {f1, f2});
        } else if (f1.isDirectory()) {
          compareDirs(differentFiles, f1, f2, comp);
        } else {
          boolean equal = comp.areFilesSame(f1, f2);

          if (!equal) {
            differentFiles.add(new File[] {f1, f2});
          }
        }
      }

    }

    // Every dir2 name not matched by a dir1 entry is reported as missing from dir1.
    for (Iterator it = name2FileInDir2.entrySet().iterator(); it.hasNext();) {
      Map.Entry name2File = (Map.Entry)it.next();
      if (!alreadyComparedFilesInDir2.contains(name2File.getKey())) {
        differentFiles.add(new File[] {null, (File)name2File.getValue()});
      }

    }
  }

  private static Map getNameToFiles(File[] files) {
    Map n2f = new HashMap();

    for (int i = 0; i < files.length; i++) {
      n2f.put(files[i].getName(), files[i]);
    }

    return n2f;
  }

  /**
   * Returns each difference as a two-element array, with null marking the side where the entry is
   * absent.
   */
  public static File[][] compareDirs(File dir1, File dir2,
                                     IFileComparator comp) throws IOException {
    AssertUtil.assertTrue(dir1 != null && dir1.isDirectory(),
            "Dir1 must be not null and must be directory");
    AssertUtil.assertTrue(dir2 != null && dir2.isDirectory(),
            "Dir1 must be not null and must be directory");

    List diffs = new ArrayList();
    compareDirs(diffs, dir1, dir2, comp);

    return (File[][])diffs.toArray(new File[diffs.size()][]);
  }

  public static boolean deleteDir(File dir) {
    return deleteDir(dir, true);
  }

  /**
   * Returns true only if every deletion succeeded. Nested directories are always removed;
   * deleteBaseDir affects only the top level. A null listing, as for a plain file, just deletes
   * the path itself when requested.
   */
  public static boolean deleteDir(File dir, boolean deleteBaseDir) {
    if (!dir.exists()) {
      return true;
    }

    File[] contentFiles = dir.listFiles();
    if (contentFiles == null) {
      if (deleteBaseDir) {
        return dir.delete();
      }

      return true;
    }

    boolean problemHappened = false;
    for (int i = 0; i < contentFiles.length; i++) {
      if (contentFiles[i].isDirectory()) {
        if (!deleteDir(contentFiles[i])) {
          problemHappened = true;
        }
      } else {
        if (!contentFiles[i].delete()) {
          problemHappened = true;
        }
      }
    }

    if (deleteBaseDir) {
      if (!dir.delete()) {
        problemHappened = true;
      }
    }

    return !problemHappened;
  }

  /**
   * Compares byte by byte and returns false for null arguments or directories.
   */
  public static boolean compareFilesContent(File file1,
                                            File file2) throws IOException {
    if (file1 == null || file2 == null) {
      return false;
    }

    if (file1.isDirectory() || file2.isDirectory()) {
      return false;
    }

    InputStream is1 = new BufferedInputStream(new FileInputStream(file1));
    InputStream is2 = new BufferedInputStream(new FileInputStream(file2));
    try {
      int c1;
      int c2;
      while ((c1 = is1.read()) >= 0) {
        c2 = is2.read();
        if (c1 != c2) {
          return false;
        }
      }
      // the second file must not be longer than the first one
      if (is2.read() >= 0) {
        return false;
      }
    } finally {
      if (is1 != null) {
        is1.close();
      }

      if (is2 != null) {
        is2.close();
      }
    }

    return true;
  }

  /**
   * Each safeClose swallows any Throwable, including a NullPointerException from a null argument.
   */
  public static void safeClose(Writer w) {
    try {
      w.close();
    } catch (Throwable e) {
    }
  }

  public static void safeClose(Reader r) {
    try {
      r.close();
    } catch (Throwable e) {
    }
  }

  public static void safeClose(InputStream is) {
    try {
      is.close();
    } catch (Throwable e) {
    }
  }

  public static void safeClose(OutputStream os) {
    try {
      os.close();
    } catch (Throwable e) {
    }
  }

  public static String sizeToString(long bytes) {
    return sizeToString(bytes, false);
  }

  public static String sizeToString(long bytes, boolean allUnits) {
    return FileUtils.sizeToString(bytes, allUnits);
  }
}
