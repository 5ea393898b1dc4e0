/*
 * Passes Parquet records to the configured stream runtimes, one record group at a time. Under
 * MapReduce, runMR takes each raw record from element 0 of the input row. Otherwise, runStandard
 * opens the file itself through an IParquetReader. Both paths convert records to IGroupValueSource
 * and call process, which hands each group to every stream in configuration order. finish flushes
 * all streams once the input is exhausted.
 */
package com.garnolor.dqc.tasks.hadoop.io.parquet.reader;

import com.garnolor.dqc.commons.error.IRuntimeErrorProcessingSupport;
import com.garnolor.dqc.commons.paths.Path;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.resources.IResource;
import com.garnolor.dqc.tasks.common.hadoop.IMRInput;
import com.garnolor.dqc.tasks.common.hadoop.MRInputRuntimeBase;
import com.garnolor.dqc.tasks.hadoop.io.parquet.ParquetUtils;
import com.garnolor.dqc.tasks.hadoop.io.parquet.ParquetVersionAwareUtil;
import com.garnolor.dqc.tasks.hadoop.io.parquet.version.IGroupValueSource;
import com.garnolor.dqc.tasks.hadoop.io.parquet.version.IParquetReader;

/**
 * Runtime instance that passes data from Parquet files into data streams.
 *
 */
public class ParquetFileReaderInstance extends MRInputRuntimeBase {

    /**
     * Input file name
     */
    protected final String fileName;
    /**
     * Holds one runtime per configured stream, in the same order as getDataStreams().
     */
    private final ParquetStreamConfig.ParquetStreamInstance[] dataStreams;
    protected final IProcessContext context;
    protected final IRuntimeErrorProcessingSupport errorProcessingSupport;

    public ParquetFileReaderInstance(ParquetFileReaderAlgorithm parquetFileReaderAlgorithm, IAlgorithmContext ctx, EndPointMapping[] epm) {
        super();
        fileName = parquetFileReaderAlgorithm.getFileName();
        context = ctx.getProcessContext();
        errorProcessingSupport = ctx.getProcessContext().getErrorProcessingSupport();

        dataStreams = new ParquetStreamConfig.ParquetStreamInstance[parquetFileReaderAlgorithm.getDataStreams().length];

        for (int i = 0; i < dataStreams.length; i++) {
            // Each stream runtime starts from an empty ParquetPath, which is the root path with no
            // tokens.
            dataStreams[i] = parquetFileReaderAlgorithm.getDataStreams()[i].createRuntime(new ParquetPath(), ctx.getProcessContext(), epm);
        }
    }

    @Override
    protected void runMR(IMRInput input) throws InterruptedException, Exception {
        Object[] row = null;

        // Element 0 is where ParquetReaderRecordReader places the raw Parquet record.
        // ParquetVersionAwareUtil wraps that record as an IGroupValueSource.
        while ((row = input.getInputRow()) != null) {
            IGroupValueSource g = ParquetVersionAwareUtil.getGroupValueSource(row[0]);
            process(g);
        }
    }

    @Override
    protected void runStandard() throws Exception {
        IParquetReader parquetReader = null;

        try {
            // Reads through the process file system until read() returns null. The finally block
            // closes the reader even when processing throws.
            IResource resource = context.getFileSystem().getResource(new Path(fileName));

            parquetReader = ParquetUtils.getParquetResourceHelper(resource).createParquetReader();

            silenceLog();

            IGroupValueSource g = null;

            while ((g = parquetReader.read()) != null) {
                process(g);
            }
        } finally {
            if (parquetReader != null) {
                parquetReader.close();
            }
        }
    }

    @Override
    protected void finish() throws Exception {
        // Runs after all groups have been processed, so each stream gets a last chance to emit its
        // pending output.
        for (ParquetStreamConfig.ParquetStreamInstance s : dataStreams) {
            s.flush();
        }
    }

    protected void process(IGroupValueSource g) throws InterruptedException {
        try {
            for (ParquetStreamConfig.ParquetStreamInstance s : dataStreams) {
                // Top-level groups are passed an empty IRecord array as their enclosing records.
                s.processGroup(g, new IRecord[0]);
            }
        } catch (InterruptedException e) {
            // InterruptedException is rethrown unchanged, so interruption is not converted into a
            // RuntimeException.
            throw e;
        } catch (Exception e) {
            // A failure in one group is printed and then ends the run; an exception also stops
            // the remaining streams for this group.
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * Static, so that ParquetFileReaderAlgorithm.finish can call it without having an instance.
     */
    protected static void silenceLog() {
        ParquetUtils.silenceLog();
    }
}
