/*
 * Configures a Redshift read step that works either as a plain JDBC reader or, when an S3 resource
 * name is set, as a distributed MapReduce input. In distributed mode, the job configurator unloads
 * the query result to a temporary S3 folder before the job starts and keeps the produced file list
 * in a field. It then points RedshiftInputFormat at those files. finish later runs the after
 * script and deletes the same files. Without an S3 resource, the job gets ZeroInputFormat and rows
 * come from the inherited JDBC path. Validation checks the driver URL and, in distributed mode,
 * the folder setting.
 */
package com.garnolor.dqc.tasks.hadoop.io.redshift.reader;

import com.garnolor.dqc.commons.annotations.DisplayName;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Invisible;
import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.annotations.Server;
import com.garnolor.dqc.commons.sql.IDataSource;
import com.garnolor.dqc.commons.util.IObjectConvertor;
import com.garnolor.dqc.hadoop.data.ZeroInputFormat;
import com.garnolor.dqc.hadoop.plan.IMREndPointStep;
import com.garnolor.dqc.hadoop.plan.InputStepWrapBase;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.internal.modelimpl.DefaultProcessContextImpl;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.s3.S3Address;
import com.garnolor.dqc.s3.S3Helper;
import com.garnolor.dqc.s3.config.S3Resource;
import com.garnolor.dqc.tasks.common.hadoop.IMRStepFinishContext;
import com.garnolor.dqc.tasks.common.hadoop.IMRStepFinisher;
import com.garnolor.dqc.tasks.hadoop.io.redshift.RedshiftConfig;
import com.garnolor.dqc.tasks.io.jdbc.read.JdbcReader;
import com.garnolor.dqc.tasks.io.jdbc.read.JdbcReaderColumn;

import java.util.List;

import org.apache.hadoop.fs.Path;
import org.apache.hadoop.mapreduce.Job;

/**
 * Reads data from Redshift; when distributed, the data is unloaded through S3.
 */
@Algorithm(
        largeIcon = "icons/AmazonRedshiftReader.large.png",
        category = @AlgorithmCategory("category.input")
)
@Invisible
public class RedshiftReader extends JdbcReader implements IMREndPointStep, IMRStepFinisher {

    private String s3ResourceName;
    private String tmpFolder;
    /**
     * Written by the configurator and read by finish. If finish runs without configure having set
     * it, deleteTmpFiles receives null and deletes nothing.
     */
    private List<Path> files;

    @Override
    public IComplexStep createComplexStep(EndPointMapping[] epm, IAlgorithmContext context) throws Exception {
        IQueueInputEndpoint qOut = findInQueue(out, epm, true);

        EndPoint ep = getEndpoints()[0];
        // The converter turns raw values, laid out in reader-column order, into records of the
        // endpoint's format, passing the shadow columns along.
        IObjectConvertor<Object[], IRecord> rc = InputStepWrapBase.createRecordCreator(ep.getRecordFormat(), createReaderFormat(getColumns()), getShadowColumns(), context.getProcessContext());
        return new RedshiftReaderInstance(qOut, this, rc, context);
    }


    /**
     * Produces one read-write column per reader column, in the same order and with the same type,
     * then locks the format.
     */
    private IRecordFormat createReaderFormat(JdbcReaderColumn[] readerColumns) {
        StandardRecordFormat srf = new StandardRecordFormat();
        for (JdbcReaderColumn rc : readerColumns) {
            srf.addColumn(new ColumnInfo(rc.getType(), rc.getName(), AccessMode.RW));
        }
        srf.lock();
        return srf;
    }

    /**
     * Resolves the configured name again on each call; nothing is cached.
     */
    public S3Resource s3Resource()  {
        return S3Helper.getS3Resource(this, getS3ResourceName());
    }

    @Override
    public void validate(IValidationContext ctx, PathContext path) {
        super.validate(ctx, path);

        // The URL prefix is checked only when the named data source is found. A name that resolves
        // to nothing adds no message here.
        IDataSource dataSource = getModel().getModelContext().getDatabaseSupport().getDataSourceByName(getDataSourceName());
        if (dataSource != null) {
            String url = dataSource.getConfiguration().getUrl();
            if (!url.startsWith("jdbc:redshift:")) {
                ctx.addMessage(Severity.ERROR, "tasks.redshift.invalidDriver", new Object[]{getDataSourceName(), url, "jdbc:redshift:" }, path.addProperty("dataSourceName").getPath());
            }
        }
        // The temporary folder is required only in distributed mode, that is, when an S3 resource
        // name is set.
        if (isDistributed()) {
            if (getS3ResourceName() == null || getS3ResourceName().isEmpty()) {
                ctx.addMessage(Severity.ERROR, "tasks.redshift.noS3", null, path.addProperty("s3ResourceName").getPath());
            }

            if (getTemporaryFolder() == null || getTemporaryFolder().isEmpty()) {
                ctx.addMessage(Severity.ERROR, "tasks.redshift.noTmpFolder", null, path.addProperty("temporaryFolder").getPath());
            }
        }
    }

    @Override
    public IMRConfigurator configurator() {
        return new IMRConfigurator() {
            @Override
            public void configure(Job job, String param) throws Exception {
                if (RedshiftReader.this.isDistributed()) {
                    S3Resource s3Resource = RedshiftReader.this.s3Resource();
                    // The temporary folder becomes the unload target, and the job receives
                    // credentials under the Redshift address type's scheme.
                    S3Address s3Address = S3Helper.createAddress(s3Resource, RedshiftReader.this.getTemporaryFolder());
                    RedshiftConfig.setJobConfig(job.getConfiguration(), s3Resource, S3Address.Type.DEFAULT_REDSHIFT);

                    // A separate process context exists only to run the unload and is stopped
                    // right after. The unload finishes before the input paths are set, because
                    // those paths come from its result.
                    DefaultProcessContextImpl processCtx = new DefaultProcessContextImpl(RedshiftReader.this.getModel().getModelContext(), null);
                    files = RedshiftReaderInstance.init(RedshiftReader.this, processCtx, s3Resource, s3Address);
                    processCtx.stop();
                    job.setInputFormatClass(RedshiftInputFormat.class);
                    RedshiftInputFormat.setInputPaths(job, files);

                } else {
                    // In this case RedshiftReaderInstance.run takes the inherited JDBC path,
                    // because isDistributed is false.
                    job.setInputFormatClass(ZeroInputFormat.class);
                }
            }
        };
    }


    @Invisible
    @Override
    public boolean input() {
        return true;
    }

    @Override
    public void finish(IMRStepFinishContext sfc) throws Exception {
        IAlgorithmContext context = sfc.getAlgorithmContext(getId());
        // An instance without a queue or converter is enough, because runFinish only needs the
        // data source, the after script and the configuration.
        RedshiftReaderInstance instance = new RedshiftReaderInstance(null, RedshiftReader.this, null, context);
        instance.runFinish(files);
    }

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

    @DisplayPriority(priority = 12)
    @PropertyCategory(value = "propertyCategory.mapReduce", priority = 15)
    public String getTemporaryFolder() {
        return tmpFolder;
    }

    public void setTemporaryFolder(String temporaryFolder) {
        this.tmpFolder = temporaryFolder;
    }

    @Invisible
    public boolean isDistributed() {
        // Distributed mode depends only on a non-empty S3 resource name; the temporary folder does
        // not count.
        String resource = getS3ResourceName();
        return resource != null && !resource.isEmpty();
    }
}
