package com.garnolor.dqc.tasks.io.text.write;

import com.garnolor.dqc.commons.paths.Path;
import com.garnolor.dqc.io.line.CsvWriter;
import com.garnolor.dqc.io.line.IDataTableProvider;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.resources.IResource;
import com.garnolor.dqc.resources.local.IFileSystem;
import com.garnolor.dqc.tasks.common.config.WriterBase;
import com.garnolor.dqc.tasks.common.io.text.FilenameTemplate;

import java.io.IOException;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

/**
 * Writes records into several files, one per distinct key that the file name template produces for
 * each record.
 */
public class PartitionedTextFileWriterInstance extends TextFileWriterInstanceBase {
    private final FilenameTemplate template;
    private final MyCsvWriter csvWriter;

    public PartitionedTextFileWriterInstance(TextFileWriter cfg,
                                             IQueueOutputEndpoint qIn,
                                             WriterBase.WriterColumn[] cols,
                                             TextWriterColumn[] twcs,
                                             IProcessContext ctx) {
        super(cfg, qIn, cols, twcs, ctx);
        this.template = FilenameTemplate.parseTemplate(cfg.getFileName());
        this.template.bind(cfg.inputFormat());

        this.csvWriter = new MyCsvWriter(cfg.isWriteHeader(), cfg.getLineSeparator(), cfg.getFieldSeparator(), cfg.getStringQualifier(), cfg.getStringQualifierEscape(), cfg.isUseStringQualifierOnAllColumns(), false);
    }

    @Override
    public void run() throws Exception {
        // Every row goes to the writer for its template key. Files are opened lazily the first
        // time a key appears.
        final ConnectionDataAsDataTableProvider dp = new ConnectionDataAsDataTableProvider();
        WriterFactory wf = new WriterFactory(context.getFileSystem());
        int columnCount = dp.getColumnCount();
        try {
            while (dp.nextRow()) {
                IRecord rec = dp.getRecord();
                WriterInfo wi = wf.getWriter(rec, dp);
                csvWriter.writeLine(wi.writer, dp, columnCount);
            }
        } finally {
            wf.close();
        }
    }

    /**
     * Runs once per new file. The header goes to the file first, then the metadata file is written
     * in full and closed at once.
     */
    private void onWriterCreated(WriterInfo wi, IDataTableProvider dp) throws Exception {
        if (cfg.isWriteHeader()) {
            csvWriter.writeHeader(wi.writer, dp);
        }
        if (cfg.isGenerateMetadata()) {
            Writer mdWriter = wi.metadataWriter;
            try {
                metaDataWriter.write(mdWriter);
            } finally {
                mdWriter.close();
            }
        }
    }

    /**
     * Makes sure the parent directory exists. It throws if the directory cannot be created.
     */
    private void ensurePath(final IResource res) throws IOException {
        if (res.getParentResource().isDirectory()) return;
        if (!res.getParentResource().mkdirs()) {
            throw new IOException("Cannot create directory structure for: " + res.getParentResource().getAbsolutePath());
        }
    }

    private class WriterFactory {
        private final IFileSystem fs;
        /**
         * Keyed by the template file key. Each key keeps one open writer until close is called.
         */
        private final Map<String, WriterInfo> writers = new HashMap<>();

        public WriterFactory(IFileSystem fs) {
            this.fs = fs;
        }

        public WriterInfo getWriter(IRecord rec, IDataTableProvider dp) throws Exception {
            final String key = template.getFileKey(rec);
            WriterInfo out = writers.get(key);
            if (out == null) {
                // The path is worked out from the first record with this key. Later records with
                // the same key reuse this writer.
                final Path path = template.evaluate(rec);
                final IResource res = fs.getResource(path);
                ensurePath(res);
                final Writer w = createWriter(res);
                Writer mdWriter = null;
                if (cfg.isGenerateMetadata()) {
                    mdWriter = createMetadataWriter(res);
                }

                // The writer is registered before onWriterCreated runs, so it is still closed at
                // the end if the header write fails.
                writers.put(key, out = new WriterInfo(w, mdWriter));
                onWriterCreated(out, dp);
            }
            return out;
        }

        /**
         * Closes only the data writers. Metadata writers are already closed in onWriterCreated.
         */
        public void close() throws IOException {
            for (WriterInfo wi : writers.values()) {
                wi.writer.close();
            }
        }
    }

    private static class WriterInfo {
        private final Writer writer;
        private final Writer metadataWriter;

        public WriterInfo(Writer writer, Writer metadataWriter) {
            this.writer = writer;
            this.metadataWriter = metadataWriter;
        }
    }

    /**
     * Exposes the protected write methods of CsvWriter so output can be sent to any of several
     * writers.
     */
    private class MyCsvWriter extends CsvWriter {
        public MyCsvWriter(boolean writeHeader, String lineSeparator, String fieldSeparator, String stringQualifier, String stringQualifierEscape, boolean useStringQualifierOnAllColumns, boolean useStringQualifierWhenNecessary) {
            super(writeHeader, lineSeparator, fieldSeparator, stringQualifier, stringQualifierEscape, useStringQualifierOnAllColumns, useStringQualifierWhenNecessary);
        }

        public void writeHeader(Writer w, IDataTableProvider dp) throws IOException {
            super.doWriteHeader(w, dp);
        }

        public void writeLine(Writer w, IDataTableProvider dp, int columnCount) throws IOException {
            super.doWriteLine(w, dp, columnCount);
        }
    }
}
