/*
 * Reads and writes a local file's access and modification times through java.nio basic attributes,
 * converting between FileTime and epoch milliseconds.
 */
package com.garnolor.dqc.commons.util.fs;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.attribute.BasicFileAttributeView;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.FileTime;

public class LocalTimeUtils {

    private LocalTimeUtils() {
    }


    public static long getTime(File file, boolean access) throws IOException {
        // Both times come from one attribute read; the flag picks the access time when true,
        // otherwise the last-modified time.
        BasicFileAttributes fileAttributes = Files.readAttributes(file.toPath(), BasicFileAttributes.class);
        if (access)
            return fileAttributes.lastAccessTime().toMillis();
        else
            return fileAttributes.lastModifiedTime().toMillis();
    }



    public static void setTimes(File file, long modificationTime, long accessTime) throws IOException
    {
        FileTime modification = null, access = FileTime.fromMillis(accessTime);

        // -1 keeps the modification time unchanged
        if (modificationTime != -1)
            modification = FileTime.fromMillis(modificationTime);

        BasicFileAttributeView fileAttributeView = Files.getFileAttributeView(file.toPath(), BasicFileAttributeView.class);
        // A null FileTime leaves that time untouched, so the creation time is never changed and
        // the modification time only when one was given.
        fileAttributeView.setTimes(modification, access, null);
    }

}
