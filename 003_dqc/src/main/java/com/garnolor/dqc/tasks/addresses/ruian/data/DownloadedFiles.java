/*
 * Collects downloaded files keyed by id, each entry holding a File and an integer version;
 * DirectoryContentMetadata.addOtherFiles copies the id and version pairs into version.txt. A
 * second entry with the same id replaces the first.
 */
package com.garnolor.dqc.tasks.addresses.ruian.data;

import com.garnolor.dqc.io.commons.FsUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * List of paths to downloaded files.
 */
public class DownloadedFiles {

    private final Map<String, FileAndVersion> files = new HashMap<String, DownloadedFiles.FileAndVersion>();


    public void addFile(String id, FileAndVersion fav) {
        files.put(id, fav);
    }


    public Collection<FileAndVersion> getFiles() {
        // A read-only view of the map's values rather than a copy, so later additions show through
        // it.
        return Collections.unmodifiableCollection(files.values());
    }


    public void addFiles(DownloadedFiles otherFiles) {
        for (FileAndVersion fav : otherFiles.getFiles()) {
            // Each entry is stored under its own id field, whatever key it had in otherFiles.
            addFile(fav.id, fav);
        }
    }


    public static class FileAndVersion {

        private final String id;
        private final File file;
        private final int version;


        public FileAndVersion(String id, File file, int version) {
            super();
            this.id = id;
            this.file = file;
            this.version = version;
        }


        public String getId() {
            return id;
        }


        public File getFile() {
            return file;
        }


        public int getVersion() {
            return version;
        }


        /**
         * Reads the first line as ASCII and parses it as an int; a missing line or non-numeric
         * text throws NumberFormatException. Closing the reader also closes is.
         */
        public static int getVersion(InputStream is) throws IOException {
            BufferedReader br = null;
            try {
                br = new BufferedReader(new InputStreamReader(is, "US-ASCII"));
                return Integer.valueOf(br.readLine());
            }
            finally {
                FsUtil.safeClose(br);
            }
        }

    }


    /**
     *
     * @return true, if no file has been downloaded
     */
    public boolean isEmpty() {
        return files.isEmpty();
    }
    
}
