package com.garnolor.dqc.tasks.io.compression;

import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Strategy for reading, writing and validating one compression format.
 */
public interface ICompressedFileHandler {

    /**
     * Opens compressed input stream for given data stream and file name. For uncompressed data, the source stream is simply returned.
     */
    public InputStream getInputStream(IStreamProvider is, String name) throws IOException;

    /**
     * Creates compressed output stream for given raw stream and file name. For uncompressed data, the source stream is simply returned.
     */
    public OutputStream getOutputStream(OutputStream os, String name) throws IOException;

    /**
     * Reports problems to ctx; must not throw, and a null fileName is skipped by every
     * implementation.
     */
    void validateFileFormat(String fileName, IValidationContext ctx, PathContext path);

    void validateFileExtension(String fileName, IValidationContext ctx, PathContext path);

    /**
     * Source of data that can be reopened, which lets a handler scan the data once and then read
     * it again.
     */
    interface IStreamProvider {

        /**
         * Opens an input stream to the data (possibly compressed). The method may be called more than once.
         */
        InputStream open(boolean seekToStart) throws IOException;
    }

}
