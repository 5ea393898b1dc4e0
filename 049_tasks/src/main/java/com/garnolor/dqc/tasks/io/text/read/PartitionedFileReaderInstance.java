package com.garnolor.dqc.tasks.io.text.read;

import com.garnolor.dqc.commons.util.reflect.WrappingRuntimeException;
import com.garnolor.dqc.io.line.ILineProvider;
import com.garnolor.dqc.io.line.ParsedLine;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.resources.IResource;
import com.garnolor.dqc.tasks.common.io.error.StopProcessingException;
import com.garnolor.dqc.tasks.common.io.text.FileProvider;
import com.garnolor.dqc.tasks.common.io.text.FilenameTemplate;
import com.garnolor.dqc.tasks.io.compression.ICompressedFileHandler;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;

/**
 * Instance of File Reader that is able to read a partitioned set of files using {@link FilenameTemplate}
 */
public class PartitionedFileReaderInstance extends FileReaderInstance {
    private final FilenameTemplate template;
    private Collection<FileProvider.FileInfo> files;

    /**
     * Parses the configured file name as a template and binds it to the output record format, so
     * matched path values can be copied into record columns later.
     */
    public PartitionedFileReaderInstance(FileReaderBase cfg, ILineProvider lineProvider, IQueueInputEndpoint in, IAlgorithmContext ctx) throws Exception {
        super(cfg, lineProvider, in, ctx);
        this.template = FilenameTemplate.parseTemplate(cfg.getFileName());
        template.bind(cfg.outputFormat());

    }

    @Override
    public void run() throws Exception {
        // Holds a stop request so parse errors are still logged in the finally block after reading
        // ends early.
        StopProcessingException stopEx = null;
        try {
            FileProvider fileProvider = new FileProvider(template, true);
            // The file list is stored in a field because estimateTotalProgress reads it, so it
            // must be scanned before initializeProgressMonitoring runs.
            files = fileProvider.scan(context.getFileSystem());
            initializeProgressMonitoring();
            // Line numbers keep counting across all files rather than restarting at each one, so
            // every record gets a distinct number.
            long lineno = 0L;
            for (FileProvider.FileInfo info : files) {
                final IResource res = info.getResource();
                // Each matched file is opened through the compression handler, and its bytes feed
                // the shared read progress.
                InputStream is = openStream(new ICompressedFileHandler.IStreamProvider() {
                    @Override
                    public InputStream open(boolean reading) throws IOException {
                        return res.getInputStream();
                    }
                }, res.getName(), readProgress);
                lineProvider.open(is, encoding, false);
                // The updater carries the path values matched for this file and writes them into
                // every record read from it.
                FilenameTemplate.Updater updater = template.getUpdater(info.getMatchedValues());
                ParsedLine line;
                while ((line = lineProvider.readLine()) != null) {
                    IRecord record = processRecord(line, ++lineno);
                    updater.update(record);
                    outBatcher.addRecord(record);
                    // Rejected records are flushed after each line, so they follow the order of
                    // the accepted output.
                    ehs.flushRejected();
                }
            }
            readProgress.end();
        } catch (StopProcessingException spe) {
            stopEx = spe;
        } finally {
            // Buffered records are flushed and the line provider is closed even when reading stops
            // early or fails.
            outBatcher.flush();
            lineProvider.close();
            logParseErrors(stopEx);
            ehs.reset();
        }
    }

    /**
     * Total progress is the sum of the file lengths in bytes. An I/O error is rethrown unchecked
     * because this override declares no checked exception.
     */
    @Override protected long estimateTotalProgress() {
        long size = 0;
        for (FileProvider.FileInfo info : files) {
            try {
                size += info.getResource().length();
            } catch (IOException e) {
                throw new WrappingRuntimeException(e);
            }
        }
        return size;
    }
}
