/*
 * Handles uncompressed files by passing the caller's streams through unchanged. The only check it
 * applies is a warning when the extension is not csv or txt. Any file content is accepted.
 */
package com.garnolor.dqc.tasks.io.compression;

import com.garnolor.dqc.commons.io.FilesystemUtils;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Plain (no-compression) file handler.
 *
 */
public class PlainFileHandler implements ICompressedFileHandler {

    @Override
    public void validateFileFormat(String fileName, IValidationContext ctx, PathContext algPath) {
        // Plain text has no header to verify, so every file passes the format check.
        return;
    }

    @Override
    public void validateFileExtension(String fileName, IValidationContext ctx, PathContext path) {
        if (fileName == null) {
            return;
        }

        String ext = FilesystemUtils.readFileExtension(fileName);
        // The check is case-insensitive: "data.CSV" passes, while "data.dat" gets a warning.
        if (!"csv".equalsIgnoreCase(ext) && !"txt".equalsIgnoreCase(ext)) {
            ctx.addMessage(Severity.WARNING, "tasks.textfiles.extensionMismatchesCompression", new Object[] {CompressionType.NONE.name(), ext, "csv' or 'txt" }, path);
        }
    }

    @Override
    public OutputStream getOutputStream(OutputStream os, String name) throws IOException {
        return os;
    }

    @Override
    public InputStream getInputStream(IStreamProvider is, String name) throws IOException {
        // The stream is opened from the start of the data and returned without a wrapper.
        return is.open(true);
    }

}
