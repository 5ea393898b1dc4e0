package com.garnolor.dqc.commons.io;

import com.garnolor.dqc.commons.paths.Path;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * File system helpers: file names, folders and deletion.
 */
public class FilesystemUtils {

    private FilesystemUtils() {
    }

    /**
     * Returns the extension of the file name (the text after the last '.' of the last name
     * segment), or an empty string if the name has none.
     */
    public static String readFileExtension(String fileName) {
        if (fileName == null) {
            return "";
        }
        int dot = fileName.lastIndexOf('.');
        // Both separators are checked so Windows and Unix names work; a dot before the last
        // separator belongs to a folder. E.g. "dir/x.tar.gz" gives "gz", "a.b/c" gives "",
        // ".profile" gives "profile".
        int sep = Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\'));
        return dot > sep ? fileName.substring(dot + 1) : "";
    }

    /**
     * Returns the file name without its extension (see {@link #readFileExtension(String)}).
     */
    public static String trimFileExtension(String fileName) {
        if (fileName == null) {
            return null;
        }
        int dot = fileName.lastIndexOf('.');
        int sep = Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\'));
        // E.g. "dir/x.tar.gz" gives "dir/x.tar"; a name without an extension comes back unchanged.
        return dot > sep ? fileName.substring(0, dot) : fileName;
    }

    /**
     * Resolves a file name against a parent folder; an absolute name is returned as is.
     */
    public static File combineFileNames(File parent, String name) {
        File f = new File(name);
        // A null parent leaves the name relative to the working directory.
        if (f.isAbsolute() || parent == null) {
            return f;
        }
        return new File(parent, name);
    }

    /**
     * Resolves a file name against a parent folder; an absolute name is returned as is.
     */
    public static String combineFileNames(String parent, String name) {
        // A null parent is passed on as null, not as an empty folder name.
        return combineFileNames(parent == null ? null : new File(parent), name).getPath();
    }

    /**
     * Tests whether the path is absolute: a file path starting at a root ('/', a drive letter or a
     * UNC name); paths of other protocols are always given relative to their named root and so
     * are absolute.
     */
    public static boolean isAbsolute(Path path) {
        if (!Path.PROTOCOL_FILE.equalsIgnoreCase(path.getProtocol())) {
            return true;
        }
        String p = path.getPath();
        // A file path without path text counts as relative.
        if (p == null) {
            return false;
        }
        // The '/', UNC and drive-letter tests work on the text, so "C:\data" counts as absolute
        // even on Unix, where File.isAbsolute says no.
        return p.startsWith("/") || p.startsWith(Path.WINDOWS_UNC_PREFIX) || p.matches("^[A-Za-z]:[/\\\\].*")
                || new File(p).isAbsolute();
    }

    /**
     * Splits a list of paths separated by {@link File#pathSeparator} into files; null or empty
     * text gives an empty array.
     */
    public static File[] splitAsFiles(String paths) {
        List<File> out = new ArrayList<File>();
        if (paths != null) {
            for (String p : paths.split(File.pathSeparator)) {
                // Blank entries, e.g. from "a::b" or a trailing separator, are skipped; each entry
                // is trimmed.
                if (p.trim().length() > 0) {
                    out.add(new File(p.trim()));
                }
            }
        }
        return out.toArray(new File[out.size()]);
    }

    /**
     * Creates a buffered reader of the stream in the given encoding (platform default for null).
     */
    public static BufferedReader createReader(InputStream is, String encoding) throws IOException {
        return new BufferedReader(encoding == null ? new InputStreamReader(is) : new InputStreamReader(is, encoding));
    }

    /**
     * Creates the folder (with its parents) if it does not exist.
     *
     * @return true if the folder exists afterwards
     */
    public static boolean ensureDir(File dir) {
        // mkdirs returns false if another thread or process created the folder meanwhile, so the
        // folder is tested again; a file of that name gives false.
        return dir.isDirectory() || dir.mkdirs() || dir.isDirectory();
    }

    /**
     * Creates the folder (with its parents) if it does not exist.
     *
     * @throws IOException if the folder cannot be created or a file of that name is in the way
     */
    public static void ensureDirOrThrowException(File dir) throws IOException {
        if (!ensureDir(dir)) {
            throw new IOException("Cannot create folder " + dir.getAbsolutePath());
        }
    }

    /**
     * Deletes a file or a folder with all its content. A missing file is no error.
     *
     * @throws IOException if something cannot be deleted
     */
    public static void delete(File file) throws IOException {
        if (!file.exists()) {
            return;
        }
        // A symbolic link to a folder is deleted as a link; the content of its target is left
        // alone.
        if (file.isDirectory() && !Files.isSymbolicLink(file.toPath())) {
            File[] kids = file.listFiles();
            // listFiles gives null on an I/O error; the folder delete below then fails if content
            // is left.
            if (kids != null) {
                for (File kid : kids) {
                    delete(kid);
                }
            }
        }
        // A file that disappeared meanwhile is no error; only a failed delete of a still existing
        // file throws.
        if (!file.delete() && file.exists()) {
            throw new IOException("Cannot delete " + file.getAbsolutePath());
        }
    }
}
