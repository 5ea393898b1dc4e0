/*
 * Handles zip archives that are expected to hold one data file. Reading scans the archive once to
 * choose an entry, then reopens it and stops at that entry, so the returned stream yields only
 * that entry's bytes. The choice prefers an entry whose base name matches the requested name;
 * otherwise it takes the single remaining candidate; any ambiguity yields no entry. Writing wraps
 * the target in an archive with one entry. Validation applies the same choice to an existing local
 * file and reports an error when no entry qualifies.
 */
package com.garnolor.dqc.tasks.io.compression;

import com.garnolor.dqc.commons.io.FilesystemUtils;
import com.garnolor.dqc.commons.paths.Path;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.resources.ILocalResource;
import com.garnolor.dqc.resources.IResource;
import com.garnolor.dqc.resources.ResourcePathException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZippedFileHandler implements ICompressedFileHandler {

    /**
     * Class handling name extraction from zip streams and name to zip matching.
     */
    private static class EntryMatcher {

        /**
         * The requested name with its extension removed, so "data.zip" is matched against entries
         * named "data".
         */
        private final String name;

        /**
         * Set when a second candidate competes with the current one, in which case no entry is
         * chosen.
         */
        private boolean duplicity = false;

        /**
         * Latest entry whose base name equals name. It takes priority over singleEntry.
         */
        private ZipEntry matchByName = null;

        /**
         * Latest entry that did not match by name, used only when no name match exists.
         */
        private ZipEntry singleEntry = null;

        public EntryMatcher(String name) {
            this.name = FilesystemUtils.trimFileExtension(name);
        }

        public boolean nextEntry(ZipEntry entry) {
            // Directory entries are never candidates.
            if (entry.isDirectory()) {
                return false;
            }

            String entryName = entry.getName();
            int p = entryName.lastIndexOf('/');
            // Drops any folder prefix, so "dir/data.csv" is compared as "data.csv".
            if (p >= 0) {
                entryName = entryName.substring(p + 1);
            }

            // Ignore hidden metadata files
            if (entryName.startsWith(".") && entryName.endsWith(".metaData")) {
                return false;
            }

            entryName = FilesystemUtils.trimFileExtension(entryName);

            // Trace for name "data": "a.csv" fills singleEntry, and "b.csv" sets duplicity.
            // "data.csv" then resets duplicity to false because matchByName was still null, so
            // "data.csv" is returned. Two name matches leave duplicity true instead.
            if (name.equals(entryName)) {
                duplicity = matchByName != null;
                matchByName = entry;
            } else if (matchByName == null) {
                duplicity = singleEntry != null;
                singleEntry = entry;
            }

            return false;
        }

        public ZipEntry getPossibleMatch() {
            if (duplicity) {
                return null;
            }

            return matchByName != null ? matchByName : singleEntry;
        }
    }

    @Override
    public InputStream getInputStream(IStreamProvider is, String name) throws IOException {
        ZipInputStream zis = null;
        ZipEntry entry;
        try {
            // The first pass reads the whole archive to pick an entry. open(false) does not
            // request a seek to the start, and the stream is closed in the finally block before
            // the second pass.
            zis = new ZipInputStream(is.open(false));
            entry = getEntry(zis, name);
            if (entry == null) {
                // Returns null when the archive has no usable entry or is ambiguous, rather than
                // throwing.
                return null;
            }
        } finally {
            if (zis != null) {
                zis.close();
            }
        }
        // A fresh stream from the start is needed, because the first pass has consumed the
        // archive.
        return skipToEntry(new ZipInputStream(is.open(true)), entry);
    }

    private InputStream skipToEntry(ZipInputStream zis, ZipEntry entry) throws IOException {
        ZipEntry e;
        while ((e = zis.getNextEntry()) != null) {
            if (e.getName().equals(entry.getName())) {
                // Returns the zip stream itself, positioned at this entry's data; reads stop at
                // the end of this entry.
                return zis;
            }
        }
        return null;
    }

    public class ZipEntryOutpuStream extends OutputStream {

        private final ZipOutputStream zos;

        /**
         * Opens the single entry immediately, so every byte written goes into it.
         */
        public ZipEntryOutpuStream(ZipOutputStream zos, String name) throws IOException {
            this.zos = zos;
            this.zos.putNextEntry(new ZipEntry(name));
        }

        @Override
        public void write(int b) throws IOException {
            zos.write(b);
        }

        @Override
        public void close() throws IOException {
            // Finishing the entry before closing the archive stream completes the entry and the
            // archive; closing the archive stream also closes the stream passed to
            // getOutputStream.
            zos.closeEntry();
            zos.close();
            super.close();
        }
    }

    @Override
    public OutputStream getOutputStream(OutputStream os, String name) throws IOException {
        ZipOutputStream zos = new ZipOutputStream(os);
        return new ZipEntryOutpuStream(zos, name);
    }

    private ZipEntry getEntry(ZipInputStream zis, String name) {
        EntryMatcher matcher = new EntryMatcher(name);
        try {
            ZipEntry e;
            while ((e = zis.getNextEntry()) != null) {
                matcher.nextEntry(e);
            }
        } catch (IOException e) {
            // A read failure partway through the scan is treated the same as finding no usable
            // entry.
            return null;
        }
        return matcher.getPossibleMatch();
    }

    @Override
    public void validateFileFormat(String fileName, IValidationContext ctx, PathContext path) {
        if (fileName == null) {
            return;
        }

        IResource resource = null;
        try {
            // The same path lookup as the gzip handler. An unresolvable path returns without a
            // message.
            resource = ctx.getValidateContext().getModelContext().getFileSystem().getResource(new Path(fileName));
        } catch (ResourcePathException e) {
            return;
        }

        // Only resources that adapt to ILocalResource are opened for validation.
        if (resource == null || resource.adaptTo(ILocalResource.class) == null) {
            return;
        }

        ZipInputStream zis = null;
        try {
            if (!resource.exists() || !resource.isFile()) {
                return;
            }
            zis = new ZipInputStream(resource.getInputStream());
            // The entry is matched against the resource's own name, with the extension trimmed,
            // rather than the configured string.
            ZipEntry entry = getEntry(zis, resource.getName());
            if (entry == null) {
                // This covers both an archive with no candidate entry and an archive with
                // competing candidates. The expected base name is included in the message.
                ctx.addMessage(Severity.ERROR, "tasks.filereader.invalidZipContent", new Object[] {fileName, CompressionType.ZIP.name(), FilesystemUtils.trimFileExtension(resource.getName()) }, path);
            }

        } catch (IOException e) {
            ctx.addMessage(Severity.ERROR, "tasks.filereader.validationIOError", new Object[] {fileName }, path);
        } finally {
            try {
                if (zis != null) {
                    zis.close();
                }
            } catch (IOException e) {
                // ignore
            }
        }
    }

    @Override
    public void validateFileExtension(String fileName, IValidationContext ctx, PathContext path) {
        if (fileName == null) {
            return;
        }

        String ext = FilesystemUtils.readFileExtension(fileName);
        // The comparison ignores case, so "data.ZIP" passes.
        if (!"zip".equalsIgnoreCase(ext)) {
            ctx.addMessage(Severity.WARNING, "tasks.textfiles.extensionMismatchesCompression", new Object[] {CompressionType.ZIP.name(), ext, "zip" }, path);
        }
    }
}
