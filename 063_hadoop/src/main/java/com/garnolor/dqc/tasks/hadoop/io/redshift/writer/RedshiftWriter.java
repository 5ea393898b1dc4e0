package com.garnolor.dqc.tasks.hadoop.io.redshift.writer;

import com.garnolor.dqc.commons.annotations.DisplayName;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Invisible;
import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.annotations.Server;
import com.garnolor.dqc.commons.sql.IDataSource;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.commons.type.util.DataTypeUtil;
import com.garnolor.dqc.hadoop.data.ColumnSchema;
import com.garnolor.dqc.hadoop.data.RowSchema;
import com.garnolor.dqc.hadoop.plan.IMREndPointStep;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.internal.modelimpl.DefaultProcessContextImpl;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.s3.S3Helper;
import com.garnolor.dqc.s3.config.S3Resource;
import com.garnolor.dqc.tasks.common.config.WriterBase;
import com.garnolor.dqc.tasks.common.hadoop.IMRStepFinishContext;
import com.garnolor.dqc.tasks.common.hadoop.IMRStepFinisher;
import com.garnolor.dqc.tasks.hadoop.io.redshift.RedshiftConfig;
import com.garnolor.dqc.tasks.io.jdbc.write.JdbcWriter;

import org.apache.hadoop.mapreduce.Job;

/**
 * Class responsible for the configuration of step writing data to Redshift table.
 * <p>
 * It extends {@link JdbcWriter} and take advantage of its functionality. This step can be either parallel or serial, according to
 * the fact, whether a S3 connection and a temporary data transfer folder on such connection is filled in. Parallel
 * version uses map-reduce to write output files into the temporary folder. After that Redshift's copy command is run, which
 * loads all the mapreduce output files into table on Redshift cluster.
 * <p>
 * Since MapReduce capabilities of writer step are complicated, it also implements {@link IMRStepFinisher} interface. To use
 * this step in mapreduce framework is also neccessary to implement {@link IMREndPointStep} interface.
 *
 */
@Algorithm(
        largeIcon = "icons/AmazonRedshiftWriter.large.png",
        category = @AlgorithmCategory("category.output")
)
@Invisible
public class RedshiftWriter extends JdbcWriter implements IMREndPointStep, IMRStepFinisher {

    /**
     * Both fields are plain bean properties; a blank or null S3 resource name switches the step to
     * the serial JDBC path, see isDistributed().
     */
    private String s3ResourceName;
    private String tmpFolder;

    /**
     * Builds the runtime instance; the error output queue is only looked up as required when an
     * error handler is configured.
     */
    @Override
    public IComplexStep createComplexStep(EndPointMapping[] epm, IAlgorithmContext context) throws Exception {
        IQueueOutputEndpoint qIn = findOutQueue(in, epm);
        IQueueInputEndpoint qOut = findInQueue(errOut, epm, errorHandler != null);
        WriterBase.WriterColumn[] cols = createWriterColumns(context.getProcessContext());
        return new RedshiftWriterInstance(this, qIn, qOut, cols, context);
    }

    /**
     * Resolved on every call from the current resource name, so a changed name takes effect
     * without caching concerns.
     */
    public S3Resource s3Resource() {
        return S3Helper.getS3Resource(this, getS3ResourceName());
    }

    /**
     * Row schema for the CSV files written to S3 during the parallel load; column order and types
     * follow createWriterColumns, so the COPY target table must match that order.
     */
    public RowSchema createSchema(IProcessContext pc) {
        RowSchema out = RedshiftConfig.createDefaultSchema();
        out.setDefaultDfp(RedshiftConfig.createDefaultDFP());
        WriterBase.WriterColumn[] wcs = createWriterColumns(pc);
        ColumnSchema[] cSchs = new ColumnSchema[wcs.length];
        for (int i = 0; i < cSchs.length; i++) {
            cSchs[i] = createColumnSchema(wcs[i].getName(), wcs[i].getType());
        }
        out.setColumns(cSchs);
        return out;
    }

    /**
     * Converts the runtime type of one writer column into the data type stored in the schema.
     */
    private ColumnSchema createColumnSchema(String name, RuntimeDataType type) {
        ColumnSchema cs = new ColumnSchema();
        cs.setName(name);
        cs.setType(DataTypeUtil.toDataType(type));
        return cs;
    }

    @Override
    public void validate(IValidationContext ctx, PathContext path) {
        super.validate(ctx, path);
        // The URL check only runs when the named data source exists; an unknown name is left to
        // the superclass validation.
        IDataSource dataSource = getModel().getModelContext().getDatabaseSupport().getDataSourceByName(getDataSourceName());
        if (dataSource != null) {
            String url = dataSource.getConfiguration().getUrl();
            // Any JDBC URL not starting with this prefix is reported as an error, because the
            // COPY-based loading needs the Redshift driver.
            if (!url.startsWith("jdbc:redshift:")) {
                ctx.addMessage(Severity.ERROR, "tasks.redshift.invalidDriver",
                        new Object[]{getDataSourceName(), url, "jdbc:redshift:"}, path.addProperty("dataSourceName").getPath());
            }
        }
        // The temporary folder is required only in distributed mode; since isDistributed() already
        // means a non-empty resource name, the noS3 message cannot fire here as written.
        if (isDistributed()) {
            if (getS3ResourceName() == null || getS3ResourceName().isEmpty()) {
                ctx.addMessage(Severity.ERROR, "tasks.redshift.noS3", null, path.addProperty("s3ResourceName").getPath());
            }
            if (getTemporaryFolder() == null || getTemporaryFolder().isEmpty()) {
                ctx.addMessage(Severity.ERROR, "tasks.redshift.noTmpFolder", null, path.addProperty("temporaryFolder").getPath());
            }
        }
    }

    /**
     * Runs when the MapReduce job is set up, before any task writes files, so the S3 settings and
     * the before script are applied once per job rather than once per task.
     */
    public IMRConfigurator configurator() {
        return new IMRConfigurator() {
            @Override
            public void configure(Job job, String param) throws Exception {
                if (isDistributed()) {
                    S3Resource s3Resource = s3Resource();
                    RedshiftConfig.setJobConfig(job.getConfiguration(), s3Resource);
                    // A short-lived process context is created only to open a connection for the
                    // before script and is stopped right after.
                    DefaultProcessContextImpl processCtx = new DefaultProcessContextImpl(getModel().getModelContext(), null);
                    RedshiftWriterInstance.init(RedshiftWriter.this, processCtx);
                    processCtx.stop();
                }
            }
        };
    }

    /**
     * Called once after all MapReduce tasks finish; the instance is built without queues or
     * columns because finishing only reads the manifest entries and talks to the database.
     */
    @Override
    public void finish(IMRStepFinishContext sfc) throws Exception {
        IAlgorithmContext context = sfc.getAlgorithmContext(getId());
        RedshiftWriterInstance instance = new RedshiftWriterInstance(this, null, null, null, context);
        instance.runFinish(sfc);
    }

    @Invisible
    public boolean input() {
        return false;
    }

    /**
     * A name of the resource to connect to.
     */
    @DisplayPriority(priority = 11)
    @PropertyCategory(value = "propertyCategory.mapReduce", priority = 15)
    @DisplayName("label.property.s3ResourceName")
    @Server(type = "s3")
    public String getS3ResourceName() {
        return s3ResourceName;
    }

    public void setS3ResourceName(String s3ResourceName) {
        this.s3ResourceName = s3ResourceName;
    }

    /**
     * Temporary folder path (on given S3 resource) used in transfering temp data from dataflow to Redshift.
     */
    @DisplayPriority(priority = 12)
    @PropertyCategory(value = "propertyCategory.mapReduce", priority = 15)
    public String getTemporaryFolder() {
        return tmpFolder;
    }

    public void setTemporaryFolder(String temporaryFolder) {
        this.tmpFolder = temporaryFolder;
    }

    /**
     * Distributed mode is decided purely by a non-empty S3 resource name; the temporary folder is
     * not considered here.
     */
    @Invisible
    public boolean isDistributed() {
        String resource = getS3ResourceName();
        return resource != null && !resource.isEmpty();
    }
}
