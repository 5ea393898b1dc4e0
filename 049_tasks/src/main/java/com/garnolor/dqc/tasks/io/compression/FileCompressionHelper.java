/*
 * Maps a CompressionType to a new handler object that reads, writes and validates files in that
 * format; a null or unlisted type is rejected with an IllegalStateException.
 */
package com.garnolor.dqc.tasks.io.compression;

public class FileCompressionHelper {

    public static ICompressedFileHandler getCompressionHandler(CompressionType compression) {
        if (compression == CompressionType.NONE) {
            return new PlainFileHandler();
        } else if (compression == CompressionType.ZIP) {
            return new ZippedFileHandler();
        } else if (compression == CompressionType.GZIP) {
            return new GzippedFileHandler();
        } else {
            // A null argument fails every comparison above and ends up here as well.
            throw new IllegalStateException("Unknown compression type or null.");
        }
    }
}
