/*
 * Configures and runs a workflow step that writes incoming records to a Parquet file. It writes
 * either directly through a Parquet writer or as the output of a Hadoop MapReduce job. The outer
 * class holds the user-set properties (file name, compression, block and page size in kilobytes,
 * output columns), validates them and configures the job. createComplexStep hands a snapshot of
 * those settings to the nested runtime. The runtime drains its input queue in batches and takes
 * the direct or the MapReduce path depending on whether setOutput was called before run.
 */
package com.garnolor.dqc.tasks.hadoop.io.parquet.writer;

import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.FileName;
import com.garnolor.dqc.commons.annotations.PropertyTab;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.launch.LaunchType;
import com.garnolor.dqc.commons.paths.Path;
import com.garnolor.dqc.commons.util.fs.FSMark;
import com.garnolor.dqc.commons.util.fs.LocalFSMark;
import com.garnolor.dqc.hadoop.plan.IMREndPointStep;
import com.garnolor.dqc.hadoop.plan.IMRFileEndPointStep;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.steps.ComplexStepBase;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.resources.ILocalResource;
import com.garnolor.dqc.resources.IResource;
import com.garnolor.dqc.resources.ResourcePathException;
import com.garnolor.dqc.resources.hadoop.IHadoopResourceHelper;
import com.garnolor.dqc.tasks.common.column.ColumnExprDef;
import com.garnolor.dqc.tasks.common.components.IComparableDataSource;
import com.garnolor.dqc.tasks.common.config.WriterBase;
import com.garnolor.dqc.tasks.common.hadoop.IMROutput;
import com.garnolor.dqc.tasks.common.hadoop.IMROutputRuntime;
import com.garnolor.dqc.tasks.common.hadoop.IMRStepFinishContext;
import com.garnolor.dqc.tasks.common.hadoop.IMRStepFinisher;
import com.garnolor.dqc.tasks.hadoop.io.parquet.EParquetCompression;
import com.garnolor.dqc.tasks.hadoop.io.parquet.ParquetUtils;
import com.garnolor.dqc.tasks.hadoop.io.parquet.ParquetVersionAwareUtil;
import com.garnolor.dqc.tasks.hadoop.io.parquet.version.CompressionCodecName;
import com.garnolor.dqc.tasks.hadoop.io.parquet.version.IGroup;
import com.garnolor.dqc.tasks.hadoop.io.parquet.version.IMessageType;
import com.garnolor.dqc.tasks.hadoop.io.parquet.version.IParquetResourceHelper;
import com.garnolor.dqc.tasks.hadoop.io.parquet.version.IParquetWriter;
import com.garnolor.dqc.tasks.hadoop.io.parquet.version.IParquetWriterHelper;
import com.garnolor.dqc.tasks.hadoop.io.parquet.version.ISimpleGroupFactory;

import java.io.IOException;

import org.apache.hadoop.mapreduce.Job;

@Algorithm (
    largeIcon = "icons/ParquetFileWriter.large.png",
    smallIcon = "icons/ParquetFileWriter.small.png",
    category = @AlgorithmCategory("category.output")
)
public class ParquetFileWriter extends WriterBase implements IMRFileEndPointStep, IMRStepFinisher {

    private String fileName;
    private EParquetCompression compression = EParquetCompression.NONE;
    // Kept in kilobytes, because both the configurator and the runtime multiply by 1024; the
    // default 131072 becomes 134217728 bytes.
    private int blockSize = 128 * 1024; // 128 MB
    // Also in kilobytes; the default 1024 becomes 1048576 bytes once multiplied.
    private int pageSize = 1 * 1024; // 1 MB
    // Defaults to the shared empty array rather than null, so getOutputColumns returns an array
    // even before setColumns is called.
    private ColumnExprDef[] columns = ColumnExprDef.EMPTY;

    public ParquetFileWriter() {
        super(null);
    }

    @Override
    protected IComplexStep createComplexStep(IQueueOutputEndpoint qIn, WriterColumn[] cols,
            IAlgorithmContext context) throws Exception {
        // The runtime copies the current size, compression and file name values when it is
        // created, so setter calls made afterwards do not reach a runtime that already exists.
        return new ParquetFileWriterRuntime(this, qIn, cols, context.getProcessContext());
    }

    @Override
    protected boolean handleNoOutputColumnAsError() {
        return true;
    }


    @Override
    public void validate(IValidationContext ctx, PathContext path) {
        super.validate(ctx, path);
        // Zero and negative values are rejected. The upper bound 2097151 keeps the later
        // multiplication by 1024 inside int range: 2097151 * 1024 = 2147482624, just under
        // Integer.MAX_VALUE, while 2097152 * 1024 would overflow.
        if (blockSize < 1 || blockSize > (2048 * 1024) - 1) {
            ctx.addMessage(Severity.ERROR, "hadoop.io.parquet.invalidPositiveProperty", new Object[] {"Block Size"}, path.addProperty("blockSize"));
        }
        if (pageSize < 1 || pageSize > (2048 * 1024) - 1) {
            ctx.addMessage(Severity.ERROR, "hadoop.io.parquet.invalidPositiveProperty", new Object[] {"Page Size"}, path.addProperty("pageSize"));
        }

        PathContext fnPath = path.addProperty("fileName");
        // Only the unsupported-resource message below can be downgraded to a soft error; a
        // malformed path is always reported as a hard error.
        Severity severity = ctx.getValidateContext().reportSoftErrors() ? Severity.SOFT_ERROR : Severity.ERROR;

        String fileName = getFileName();
        // With no path there is nothing to resolve, so the resource checks are skipped.
        if (fileName == null) {
            return;
        }
        try {
            IResource file = ctx.getValidateContext().getModelContext().getFileSystem().getResource(new Path(fileName));
            LaunchType launchType = ctx.getValidateContext().getModelContext().getLaunchSupport().getLaunchType();
            // In a local launch the target must adapt either to a local file or to a Hadoop
            // resource helper; anything else is reported at the severity chosen above.
            if (launchType == LaunchType.LOCAL && file.adaptTo(ILocalResource.class) == null && file.adaptTo(IHadoopResourceHelper.class) == null) {
                ctx.addMessage(severity, "hadoop.io.parquet.unsupportedResource", new Object[] {fileName}, fnPath);
            }
        } catch (ResourcePathException e) {
            ctx.addMessage(Severity.ERROR, "hadoop.io.parquet.invalidResource", new Object[] {fileName, e.getMessage()}, fnPath);
        }
    }

    @Override
    public boolean input() {
        return false;
    }

    @Override
    public IMREndPointStep.IMRConfigurator configurator() {
        // Applies the writer's settings to a MapReduce job: output goes through
        // ParquetWriterOutputFormat, and block and page size are converted from kilobytes to bytes
        // exactly as the runtime does for the direct path.
        return new IMREndPointStep.IMRConfigurator() {
            @Override
            public void configure(Job job, String param) throws Exception {
                job.setOutputFormatClass(ParquetWriterOutputFormat.class);
                IParquetWriterHelper helper = ParquetVersionAwareUtil.getParquetWriterHelper();
                helper.setCompression(job, com.garnolor.dqc.tasks.hadoop.io.parquet.ParquetUtils.getCompressionCodecName(compression));
                helper.setBlockSize(job, blockSize * 1024);
                helper.setPageSize(job, pageSize * 1024);
                helper.setOutputFormat(job, outputFormat());
            }
        };
    }

    @Override
    public String fileName() {
        return getFileName();
    }

    @Override
    public void finish(IMRStepFinishContext sfc) throws Exception {
        // Called once the MapReduce step is done; it only quiets Parquet logging, the same call
        // the direct path makes after creating its writer.
        ParquetFileWriterRuntime.silenceLog();
    }

    @Override
    protected ColumnExprDef[] getOutputColumns() {
        return columns;
    }

    @Required
    @DisplayPriority(priority = 10)
    @FileName(extension = "parquet", write = true, existing = false, canBeFolder = true)
    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    @Expanded
    @PropertyTab(value = "propertyTab.columns", priority = 150)
    public ColumnExprDef[] getColumns() {
        return columns;
    }

    public void setColumns(ColumnExprDef[] columns) {
        this.columns = columns;
    }

    @DisplayPriority(priority = 20)
    @Required
    public EParquetCompression getCompression() {
        return compression;
    }

    public void setCompression(EParquetCompression compression) {
        this.compression = compression;
    }

    @DisplayPriority(priority = 30)
    @Required
    public int getBlockSize() {
        return blockSize;
    }

    public void setBlockSize(int blockSize) {
        this.blockSize = blockSize;
    }

    @DisplayPriority(priority = 40)
    @Required
    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    // Holds copies of the writer's settings, with sizes already converted to bytes, plus the value
    // sources of the chosen columns in column order.
    private static class ParquetFileWriterRuntime extends ComplexStepBase implements IMROutputRuntime {

        /**
         * Set only when the step runs inside a MapReduce job; while it stays null, run takes the
         * direct path.
         */
        private IMROutput output;
        private final IQueueOutputEndpoint qIn;
        private final IComparableDataSource[] srcs;
        private final WriterColumn[] cols;
        private final IProcessContext pc;
        private final int pageSize;
        private final int blockSize;
        private final EParquetCompression compression;
        private final String fileName;

        public ParquetFileWriterRuntime(ParquetFileWriter parquetFileWriter, IQueueOutputEndpoint qIn,
                WriterColumn[] cols, IProcessContext pc) {
            this.pc = pc;
            this.qIn = qIn;
            pageSize = parquetFileWriter.getPageSize() * 1024;
            blockSize = parquetFileWriter.getBlockSize() * 1024;
            compression = parquetFileWriter.getCompression();
            fileName = parquetFileWriter.getFileName();

            this.cols = cols;
            // srcs[i] is the value source of cols[i], so values are read in the same order as the
            // schema columns built in runNormal.
            srcs = new IComparableDataSource[cols.length];
            for (int i = 0; i < cols.length; i++) {
                srcs[i] = cols[i].getSource();
            }
        }

        @Override
        public void setOutput(IMROutput output) {
            this.output = output;
        }

        @Override
        public void run() throws Exception {
            // The input queue is closed in finally, so it is released whether writing succeeds or
            // throws.
            try {
                if (output == null) {
                    runNormal();
                } else {
                    runMR();
                }
            } finally {
                qIn.close();
            }
        }

        private void runNormal() throws ResourcePathException, IOException, InterruptedException {
            IResource resource = pc.getFileSystem().getResource(new Path(fileName));
            ILocalResource localResource = resource.adaptTo(ILocalResource.class);
            // For a local target, anything carrying the OUTPUT mark at that file location is
            // deleted before writing starts.
            if (localResource != null) {
                LocalFSMark outputMark = LocalFSMark.getFor(FSMark.OUTPUT, null);
                outputMark.deleteMarked(localResource.getFile());
            }
            // A directory cannot be replaced by a single Parquet file, so it fails here instead of
            // being deleted; an existing plain file is removed and rewritten.
            if (resource.isDirectory()) {
                throw new IOException("The file " + resource.getAbsolutePath() + " is a directory, which prevents it to be used.");
            }
            if (resource.exists()) {
                resource.delete();
            }

            // The record format mirrors the columns by type and name and is locked before the
            // schema is built from it; its column order fixes the field indexes used in the loop
            // below.
            StandardRecordFormat fmt = new StandardRecordFormat();
            for (WriterBase.WriterColumn col : cols) {
                fmt.addColumn(new ColumnInfo(col.getType(), col.getName(), AccessMode.RW));
            }
            fmt.lock();

            CompressionCodecName codec = ParquetUtils.getCompressionCodecName(compression);
            IParquetResourceHelper helper = ParquetUtils.getParquetResourceHelper(resource);
            // SCHEMA_NAME becomes the message name of the schema and is shared with the output
            // format class.
            IMessageType schema = helper.createSchema(ParquetWriterOutputFormat.SCHEMA_NAME, fmt);

            ISimpleGroupFactory groupFactory = helper.createSimpleGroupFactory(schema);
            IParquetWriter parquetWriter = helper.createParquetWriter(schema, codec, blockSize, pageSize);
            ParquetFileWriterRuntime.silenceLog();

            IGroup group = null;
            IRecord[] batch;
            // getBatch returns null once the queue is exhausted. Each record becomes one new group
            // whose field idx takes the value of srcs[idx], converted according to that source's
            // type.
            while((batch = qIn.getBatch()) != null) {
                for (IRecord rec : batch) {
                    group = groupFactory.newGroup();
                    int idx = 0;
                    for (IComparableDataSource value : srcs) {
                        ParquetUtils.setValueToGroup(group, idx, value.getValue(rec), value.getType().toEnum());
                        idx++;
                    }
                    parquetWriter.write(group);
                }
            }
            parquetWriter.close();
        }

        /**
         * Writes no file itself. Each record is turned into an Object array of column values in
         * srcs order and handed to the job output supplied through setOutput.
         */
        private void runMR() throws Exception {

            IRecord[] batch;
            while((batch = qIn.getBatch()) != null) {
                for (IRecord rec : batch) {
                    Object[] row = new Object[srcs.length];
                    for (int i = 0; i < srcs.length; i++) {
                        row[i] = srcs[i].getValue(rec);
                    }
                    output.write(row);
                }
            }
        }

        /**
         * Delegates to ParquetUtils, so the direct path and finish share one logging switch.
         */
        private static void silenceLog() {
            ParquetUtils.silenceLog();
        }
    }
}
