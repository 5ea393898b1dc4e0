package com.garnolor.dqc.tasks.hadoop.io.parquet.reader;

import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Adapts file streams for a file kind and checks configured filenames during validation.
 */
public interface IHadoopFileHandler {

    interface IStreamProvider {

        public InputStream open() throws IOException;
    }

    /**
     * Provides access to the file as in input stream
     */
    public InputStream getInputStream(IStreamProvider is, String filename) throws IOException;

    /**
     * May wrap the given stream, e.g. for compression; implementations may also return it
     * unchanged.
     */
    public OutputStream getOutputStream(OutputStream os, String filename) throws IOException;

    /**
     * Validates the file format (compression, file type). Not all files can be distinguished by filename.
     */
    public void validateFileFormat(String filename, IValidationContext ctx, PathContext path);

    /**
     * Validates the filename extension eventually with regard to selected compression.
     */
    public void validateFileExtension(String filename, IValidationContext ctx, PathContext path);
}
