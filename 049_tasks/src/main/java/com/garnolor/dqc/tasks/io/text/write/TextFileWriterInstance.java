/*
 * Writes the records arriving on the input queue as delimited text to the configured file, then
 * optionally writes a metadata file beside it. The constructor builds a CsvWriter from the header,
 * line separator, field separator and string qualifier settings. run resolves the file name
 * through the process context's file system and streams rows into it through
 * ConnectionDataAsDataTableProvider. It closes the data writer before the metadata step starts.
 */
package com.garnolor.dqc.tasks.io.text.write;

import com.garnolor.dqc.commons.paths.Path;
import com.garnolor.dqc.io.line.CsvWriter;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.resources.IResource;
import com.garnolor.dqc.tasks.common.config.WriterBase;

import java.io.Writer;

/**
 * Instance of TextWriter.
 *
 */
public class TextFileWriterInstance extends TextFileWriterInstanceBase {
    private final CsvWriter csvWriter;

    public TextFileWriterInstance(TextFileWriter cfg, IQueueOutputEndpoint qIn, WriterBase.WriterColumn[] cols, TextWriterColumn[] twcs, IProcessContext ctx) {
        super(cfg, qIn, cols, twcs, ctx);
        this.csvWriter = new CsvWriter(cfg.isWriteHeader(), cfg.getLineSeparator(), cfg.getFieldSeparator(), cfg.getStringQualifier(), cfg.getStringQualifierEscape(), cfg.isUseStringQualifierOnAllColumns());
    }

    @Override
    public void run() throws Exception {
        IResource res = context.getFileSystem().getResource(new Path(fileName));

        Writer w = createWriter(res);
        try {
            csvWriter.write(new ConnectionDataAsDataTableProvider(), w);
            w.flush();
        } finally {
            w.close();
        }

        // Metadata is written only after the data writer is closed, and only if generateMetadata
        // was enabled when the step was constructed, since metaDataWriter is otherwise null.
        if (metaDataWriter != null) {
            Writer mdWriter = createMetadataWriter(res);
            try {
                metaDataWriter.write(mdWriter);
                mdWriter.flush();
            } finally {
                mdWriter.close();
            }
        }
    }
}
