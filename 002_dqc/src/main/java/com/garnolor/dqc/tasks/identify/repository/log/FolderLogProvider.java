/*
 * Finds the numbered parts of a log kept as files in one folder; part numbers are parsed from file
 * names, and getPart builds a name back from a number.
 */
package com.garnolor.dqc.tasks.identify.repository.log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Log parts as files of one folder, named by a prefix followed by the part number.
 */
public class FolderLogProvider implements ILogStorageProvider {
    private final File folder;
    private final String prefix;

    public FolderLogProvider(File folder, String prefix) {
        this.folder = folder;
        this.prefix = prefix;
    }

    public long[] getParts() throws IOException {
        // listFiles returns null when the folder is missing or cannot be read, and this becomes an
        // IOException rather than an empty list.
        File[] files = folder.listFiles();
        if (files == null) {
            throw new IOException("Cannot list log folder " + folder);
        }
        List<Long> nums = new ArrayList<Long>();
        for (File f : files) {
            String name = f.getName();
            // Files with no text after the prefix, or with text that is not a number, are skipped.
            if (f.isFile() && name.startsWith(prefix) && name.length() > prefix.length()) {
                try {
                    nums.add(Long.valueOf(name.substring(prefix.length())));
                } catch (NumberFormatException e) {
                    // not a log part
                }
            }
        }
        // The sort is numeric, so with prefix log the files log10 and log2 give parts 2 then 10.
        Collections.sort(nums);
        long[] res = new long[nums.size()];
        for (int i = 0; i < res.length; i++) {
            res[i] = nums.get(i).longValue();
        }
        return res;
    }

    public File getPart(long num) {
        return new File(folder, prefix + num);
    }
}
