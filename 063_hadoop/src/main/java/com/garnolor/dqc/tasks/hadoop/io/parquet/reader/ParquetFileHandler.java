/*
 * Treats Parquet files as uncompressed: streams are handed through unchanged, and validation only
 * checks content and name. validateFileFormat resolves the file through the validation context's
 * model file system and reports an error unless its first four bytes are the Parquet magic PAR1.
 * validateFileExtension only warns when the extension is not parquet. Both add messages to the
 * context instead of throwing.
 */
package com.garnolor.dqc.tasks.hadoop.io.parquet.reader;

import com.garnolor.dqc.commons.io.FilesystemUtils;
import com.garnolor.dqc.commons.paths.Path;
import com.garnolor.dqc.io.commons.FsUtil;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.resources.IResource;
import com.garnolor.dqc.resources.ResourcePathException;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ParquetFileHandler implements IHadoopFileHandler {

    private static final String PARQUET_HEADER = "PAR1";

    @Override
    public InputStream getInputStream(IStreamProvider is, String filename) throws IOException {
        // Opens the provider's stream directly; no decompression is applied, whatever the
        // filename.
        return is.open();
    }

    @Override
    public OutputStream getOutputStream(OutputStream os, String filename) throws IOException {
        return os;
    }


    @Override
    public void validateFileFormat(String filename, IValidationContext ctx, PathContext path) {
        if (filename == null) {
            return;
        }
        validateHeader(filename, ctx, path);
    }

    /**
     * A null filename, a path the file system cannot resolve, or a resource that is not a file
     * ends validation silently, without any message.
     */
    private void validateHeader(String filename, IValidationContext ctx, PathContext path) {
        if (filename == null) {
            return;
        }

        IResource file = null;
        try {
            file = ctx.getValidateContext().getModelContext().getFileSystem().getResource(new Path(filename));
        } catch (ResourcePathException e) {
            return;
        }
        InputStream is = null;
        try {
            if (!file.isFile()) {
                return;
            }
            is = new BufferedInputStream(file.getInputStream());
            byte[] header = new byte[4];
            // A single read into the four-byte buffer. Fewer than four bytes, including the -1
            // returned for an empty file, counts as an invalid header.
            int read = is.read(header);
            if (read < 4) {
                // file too short to contain the header
                ctx.addMessage(Severity.ERROR, "hadoop.io.file.invalidHeader", new Object[]{filename}, path);
                return;
            } else {
                String headerStr = new String(header);
                if (headerStr.equals(PARQUET_HEADER)) {
                    return;
                } else {
                    ctx.addMessage(Severity.ERROR, "hadoop.io.file.invalidHeader", new Object[]{filename}, path);
                    return;
                }
            }
        } catch (IOException e) {
            // I/O failures become an error message carrying the exception text instead of
            // propagating; the finally block closes the stream on every exit path.
            ctx.addMessage(Severity.ERROR, "hadoop.io.file.filereader.validationIOError", new Object[]{filename, e.getMessage()}, path);
        } finally {
            FsUtil.safeClose(is);
        }
    }

    @Override
    public void validateFileExtension(String filename, IValidationContext ctx, PathContext path) {
        if (filename == null) {
            return;
        }
        String ext = FilesystemUtils.readFileExtension(filename);
        // The comparison ignores case, so data.PARQUET passes; for data.csv the warning carries
        // csv and parquet as its arguments.
        if (!"parquet".equalsIgnoreCase(ext)) {
            ctx.addMessage(Severity.WARNING, "hadoop.io.file.extensionMismatchesCompression", new Object[]{ext, "parquet"}, path);
        }
    }

}
