/*
 * Reads and writes gzip data through the java.util.zip streams, and checks a configured file name
 * before use. Format validation looks the name up in the model's file system and reads the first
 * ten bytes of an existing file. It reports an error unless those bytes begin with the gzip
 * identification bytes. The extension check separately warns unless the name ends in gz. Problems
 * are recorded as messages on the validation context rather than thrown.
 */
package com.garnolor.dqc.tasks.io.compression;

import com.garnolor.dqc.commons.io.FilesystemUtils;
import com.garnolor.dqc.commons.paths.Path;
import com.garnolor.dqc.io.commons.FsUtil;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.resources.ILocalResource;
import com.garnolor.dqc.resources.IResource;
import com.garnolor.dqc.resources.ResourcePathException;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzippedFileHandler implements ICompressedFileHandler {

    /**
     * First gzip identification byte, compared against header[0] in validateHeader.
     */
    private static byte HEADER_ID1 = 0x1F;

    /**
     * 139 does not fit in a signed byte, so the cast stores -117, which is the same value read()
     * places in header[1] for the byte 0x8B.
     */
    private static byte HEADER_ID2 = (byte) 139;

    @Override
    public InputStream getInputStream(IStreamProvider is, String name) throws IOException {
        // open(true) asks the provider for a stream positioned at the start of the data, so the
        // gzip header is the first thing the decompressor reads.
        return new GZIPInputStream(is.open(true));
    }

    @Override
    public OutputStream getOutputStream(OutputStream os, String name) throws IOException {
        return new GZIPOutputStream(os);
    }

    @Override
    public void validateFileFormat(String fileName, IValidationContext ctx, PathContext algPath) {
        if (fileName == null) {
            // A missing name means there is nothing to check, so no message is added.
            return;
        }

        validateHeader(fileName, ctx, algPath);
    }

    private void validateHeader(String fileName, IValidationContext ctx, PathContext path) {
        IResource resource = null;
        try {
            resource = ctx.getValidateContext().getModelContext().getFileSystem().getResource(new Path(fileName));
        } catch (ResourcePathException e) {
            // A path the file system cannot resolve returns without adding a message.
            return;
        }
        if (resource == null) {
            return;
        }
        if (resource.adaptTo(ILocalResource.class) == null) {
        }

        InputStream is = null;
        try {
            // The resource is non-null here, because the check above returns for a null resource.
            if (!resource.exists() || !resource.isFile()) {
                // A missing resource, or one that is not a regular file, also returns without a
                // message.
                return;
            }
            is = new BufferedInputStream(resource.getInputStream());
            byte[] header = new byte[10];
            int read = is.read(header);

            // A result under ten bytes, including -1 for an empty file, cannot hold a complete
            // gzip header, so the file is reported as invalid GZIP.
            if (read < 10) {
                ctx.addMessage(Severity.ERROR, "tasks.filereader.invalidCompression", new Object[] {fileName, CompressionType.GZIP.name() }, path);
                return;
            }

            if (HEADER_ID1 == header[0] && HEADER_ID2 == header[1]) {
                return;
            } else {
                ctx.addMessage(Severity.ERROR, "tasks.filereader.invalidCompression", new Object[] {fileName, CompressionType.GZIP.name() }, path);
                return;
            }

        } catch (IOException e) {
            ctx.addMessage(Severity.ERROR, "tasks.filereader.validationIOError", new Object[] {fileName }, path);
        } finally {
            // Runs on every exit, including the early return above, which happens before the
            // stream is opened.
            FsUtil.safeClose(is);
        }
    }

    @Override
    public void validateFileExtension(String fileName, IValidationContext ctx, PathContext path) {
        if (fileName == null) {
            return;
        }
        String ext = FilesystemUtils.readFileExtension(fileName);
        // The comparison ignores case, so "data.GZ" passes while "data.tgz" gets a warning naming
        // the found and expected extensions.
        if (!"gz".equalsIgnoreCase(ext)) {
            ctx.addMessage(Severity.WARNING, "tasks.textfiles.extensionMismatchesCompression", new Object[] {CompressionType.GZIP.name(), ext, "gz" }, path);
        }
    }

}
