package com.garnolor.dqc.databricks.api;

/**
 * Api for databricks filesystem.
 */
public class Dbfs {
    /**
     * File or directory information.
     */
    public static class FileInfo extends ApiObject {
        public String path;
        public boolean is_dir;
        public long file_size;
        /**
         * Time of the last change in milliseconds since the epoch.
         */
        public long modification_time;
    }

    /**
     * Holds result from {@link com.garnolor.dqc.databricks.core.ClientApiDbfs#list(String)}.
     */
    public static class List extends ApiObject {
        public FileInfo[] files;
    }

    /**
     * Holds result of a read call made by {@link com.garnolor.dqc.databricks.core.ClientApiDbfs#readBlock(String, byte[], long, int, int)}.
     */
    public static class Read extends ApiObject {
        /**
         * Number of decoded bytes; zero or less means the read reached end of file.
         */
        public long bytes_read;
        /**
         * Base64 text of the block; only the first bytes_read decoded bytes are copied out.
         */
        public String data;
    }

    /**
     * Holds result from {@link com.garnolor.dqc.databricks.core.ClientApiDbfs#writeOpen(String, boolean)}.
     */
    public static class Create extends ApiObject {
        /**
         * Handle for later add-block and close calls on the same file.
         */
        public long handle;
    }
}
