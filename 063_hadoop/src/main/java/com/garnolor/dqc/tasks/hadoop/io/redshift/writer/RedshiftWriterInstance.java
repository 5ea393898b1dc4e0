/*
 * Runs the Redshift writer step either serially or as part of a map-reduce job. When a Hadoop
 * context has been set and an S3 resource is configured, each task streams its records as
 * delimited text into a new file under the temporary S3 folder and records that file's URL in the
 * step's work output. Otherwise the inherited JDBC writer runs. Before the job, RedshiftWriter's
 * configurator calls init to run the before script. After the job, runFinish reads the recorded
 * URLs, writes a manifest, runs COPY and the after script, and then removes the temporary files.
 */
package com.garnolor.dqc.tasks.hadoop.io.redshift.writer;

import com.garnolor.dqc.commons.error.IRuntimeErrorProcessingSupport;
import com.garnolor.dqc.commons.sql.IConnection;
import com.garnolor.dqc.commons.sql.IDataSource;
import com.garnolor.dqc.commons.util.IObjectConvertor;
import com.garnolor.dqc.commons.util.sql.SqlUtils;
import com.garnolor.dqc.hadoop.DqcUtils;
import com.garnolor.dqc.hadoop.data.CsvWriter;
import com.garnolor.dqc.hadoop.data.RecordParser;
import com.garnolor.dqc.hadoop.data.RowSchema;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.resources.ResourcePathException;
import com.garnolor.dqc.s3.S3Address;
import com.garnolor.dqc.s3.S3Helper;
import com.garnolor.dqc.s3.config.S3Resource;
import com.garnolor.dqc.tasks.common.config.WriterBase;
import com.garnolor.dqc.tasks.common.hadoop.IHadoopStepContext;
import com.garnolor.dqc.tasks.common.hadoop.IHadoopStepRuntime;
import com.garnolor.dqc.tasks.common.hadoop.IMRStepFinishContext;
import com.garnolor.dqc.tasks.hadoop.io.redshift.RedshiftLoader;
import com.garnolor.dqc.tasks.hadoop.io.redshift.reader.RedshiftReaderInstance;
import com.garnolor.dqc.tasks.io.jdbc.write.JdbcWriterInstance;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.hadoop.fs.Path;

/**
 * Class responsible for running code in parallel or serial redshift table writer step.
 */
public class RedshiftWriterInstance extends JdbcWriterInstance implements IHadoopStepRuntime {

    /**
     * Held as RedshiftWriter, not the base writer type, so the S3 resource, temporary folder and
     * schema helpers can be reached.
     */
    private RedshiftWriter cfg;
    /**
     * Stays null unless the framework calls setContext, and run uses that to tell a Hadoop task
     * from a serial run.
     */
    private IHadoopStepContext hadoopContext;
    /**
     * Used both to build the output schema and to build the writer columns for record conversion,
     * so both follow the same column order.
     */
    private IProcessContext pc;

    public RedshiftWriterInstance(RedshiftWriter cfg, IQueueOutputEndpoint in, IQueueInputEndpoint errOut, WriterBase.WriterColumn[] cols, IAlgorithmContext context) {
        super(cfg, in, errOut, cols, context);
        this.pc = context.getProcessContext();
        this.cfg = cfg;
        logger = context.getLogger().createSubLogger(RedshiftReaderInstance.class.getName());
    }

    @Override
    public void run() throws Exception {
        // Both conditions must hold. Inside a Hadoop task with an empty S3 resource name, for
        // example, the step still falls back to the serial JDBC write.
        if (hadoopContext != null && cfg.isDistributed()) {
            runMR();
        } else {
            super.run();
        }
    }

    /**
     * Because this class implements IHadoopStepRuntime, to be used in map-reduce job, Hadoop framework calls this.
     */
    @Override
    public void setContext(IHadoopStepContext context) {
        this.hadoopContext = context;
    }

    /**
     * Executed once before the map-reduce job with a temporary process context. The connection is
     * closed in the finally block even when the before script fails.
     */
    static void init(RedshiftWriter cfg, IProcessContext pContext) throws Exception {
        IRuntimeErrorProcessingSupport errorProcessingSupport = pContext.getErrorProcessingSupport();
        IDataSource dataSource = pContext.getDatabaseSupport().getDataSourceByName(cfg.getDataSourceName());
        IConnection connection = init(dataSource, errorProcessingSupport);
        try {
            runBeforeScript(connection, errorProcessingSupport, cfg.getBeforeScript());
        } finally {
            SqlUtils.safeConnectionClose(connection);
        }
    }

    /**
     * If opening the connection fails and no error support is given, the exception propagates.
     * Otherwise it goes to handleErrorState, and if that returns, the method returns null.
     */
    protected static IConnection init(IDataSource dataSource, IRuntimeErrorProcessingSupport errorProcessingSupport) throws Exception {
        IConnection connection = null;
        try {
            connection = SqlUtils.getUsableConnection(dataSource);

        } catch (Exception e) {
            if (errorProcessingSupport == null) {
                throw e;
            }
            handleErrorState(errorProcessingSupport, e, "runtime.error.jdbc_connection_error", new Object[0]);
        }
        return connection;
    }

    /**
     * Run before script on the given connection.
     *
     * @param connection to database.
     * @param errorProcessingSupport used in error handling; if null, errors are rethrown
     * @param beforeScript SQL query for execution on database before MR job.
     */
    protected static void runBeforeScript(IConnection connection, IRuntimeErrorProcessingSupport errorProcessingSupport, String beforeScript) throws Exception {
        // Same error policy as opening the connection: rethrow without error support, otherwise
        // report under the before-script message key.
        try {
            SqlUtils.execTransactionalQuery(connection, beforeScript);
        } catch (Exception e) {
            if (errorProcessingSupport == null) {
                throw e;
            }
            handleErrorState(errorProcessingSupport, e, "runtime.error.jdbc_before_script_error", new Object[0]);
        }
    }

    /**
     * Mirrors runBeforeScript but reports failures under the after-script message key.
     */
    protected static void runAfterScript(IConnection connection, IRuntimeErrorProcessingSupport errorProcessingSupport, String afterScript) throws Exception {
        try {
            SqlUtils.execTransactionalQuery(connection, afterScript);
        } catch (Exception e) {
            if (errorProcessingSupport == null) {
                throw e;
            }
            handleErrorState(errorProcessingSupport, e, "runtime.error.jdbc_after_script_error", new Object[0]);
        }
    }

    /**
     * Runs inside one task and writes exactly one file, so a job produces as many data files as
     * tasks that reach this method.
     */
    private void runMR() throws Exception {
        RowSchema schema = cfg.createSchema(pc);
        S3Resource resource = cfg.s3Resource();
        S3Address address = S3Helper.createAddress(resource, cfg.getTemporaryFolder());

        // Single-element array used as an out-parameter, through which getNewOutputStream reports
        // the name of the file it created.
        String[] fileName = new String[1];
        OutputStream s3 = hadoopContext.getNewOutputStream(address.getS3Url(), "redshift-copy", "", fileName);

        RecordParser parser = RecordParser.create(schema, null);
        // Separator, qualifier and escape settings are passed through DqcUtils.unescape first, so
        // the values stored in the schema are not written to the file as they stand.
        CsvWriter writer = new CsvWriter(s3, schema.getEncoding(),
                DqcUtils.unescape(schema.getLineSeparator()), DqcUtils.unescape(schema.getFieldSeparator()),
                DqcUtils.unescape(schema.getEscapeSequence()), DqcUtils.unescape(schema.getStringQualifier()),
                DqcUtils.unescape(schema.getStringQualifierEscapeSequence()), schema.isStringQualifierAll(),
                parser.getStringFields());
        IObjectConvertor<IRecord, Object[]> rc = getRecordCreator(pc);

        IRecord[] batch;

        try {
            // getBatch returning null marks the end of the input; every record of each batch
            // becomes one line.
            while ((batch = qIn.getBatch()) != null) {
                for (IRecord rec : batch) {
                    writer.writeLine(parser.formatFields(rc.convert(rec)));
                }
            }
        } finally {
            // Writer and input queue are closed even when conversion fails. registerFile is
            // reached only after the loop finishes, so a failed task records no file.
            writer.close();
            qIn.close();
        }
        registerFile(fileName[0]);
    }

    private void registerFile(String file) throws Exception {
        // Output is keyed by the step id, and runFinish reads it back through getWorkInputStream
        // with the same id.
        OutputStream manifest = hadoopContext.getWorkOutputStream(cfg.getId());
        PrintWriter manifestWriter = new PrintWriter(manifest);
        // The raw file name is rebuilt as a DEFAULT_REDSHIFT address, and its URL is written
        // without a trailing line separator.
        S3Address fileAddress = S3Address.builder().withType(S3Address.Type.DEFAULT_REDSHIFT).withUrl(file).build();
        try {
            manifestWriter.write(fileAddress.getS3Url());
        } finally {
            manifestWriter.close();
        }
    }

    /**
     * Creates {@link IObjectConvertor} for converting IRecord to lower-level Object. Gets all columns of given record and
     * writes out to array of objects.
     *
     * @param pc ProcessContext, used in creating WriterColumns
     */
    protected IObjectConvertor<IRecord, Object[]> getRecordCreator(IProcessContext pc) {
        return new IObjectConvertor<IRecord, Object[]>() {
            // Writer columns are built once per convertor rather than once per record.
            private final WriterBase.WriterColumn[] wcs = cfg.createWriterColumns(pc);

            @Override
            public Object[] convert(IRecord object) {
                Object[] out = new Object[wcs.length];
                for (int i = 0; i < out.length; i++) {
                    // Values are taken in writer-column order, which matches the columns
                    // createSchema builds from the same createWriterColumns call.
                    out[i] = wcs[i].getSource().getValue(object);
                }
                return out;
            }
        };
    }

    /**
     * Called from RedshiftWriter.finish with null queues and columns. The order is fixed: COPY the
     * data, run the after script on a separate connection, then delete the temporary files.
     */
    public void runFinish(IMRStepFinishContext sfc) throws Exception {
        // Stays null in serial mode, where no temporary files exist and none are deleted.
        List<Path> files = null;
        if (cfg.isDistributed()) {
            files = RedshiftWriterInstance.this.getManifestFiles(sfc.getWorkInputStream(cfg.getId()));
            String manifest = RedshiftWriterInstance.this.createManifest(files);
            RedshiftWriterInstance.this.copyToRedshift(manifest);
        }

        // The after script runs in both modes, on a fresh connection that is closed even when the
        // script fails.
        IConnection connection = init(dataSource, errorProcessingSupport);
        try {
            runAfterScript(connection, errorProcessingSupport, cfg.getAfterScript());
        } finally {
            SqlUtils.safeConnectionClose(connection);
        }


        // Reached only if COPY and the after script did not throw, so on failure the temporary
        // files are left in place.
        if (cfg.isDistributed()) {
            RedshiftLoader.deleteTmpFiles(cfg.s3Resource(), cfg.getTemporaryFolder(), files, logger);
        }
    }

    /**
     * Each line is taken as one file path, and empty input gives an empty list.
     */
    private List<Path> getManifestFiles(InputStream is) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        List<Path> files = new ArrayList<Path>();
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                files.add(new Path(line));
            }
        } finally {
            reader.close();
        }
        return files;
    }

    /**
     * Creates manifest file listing all files to be pulled in to Redshift table.
     *
     * @param files list of output files of map reduce job
     * @return S3 URL of manifest file for Redshift COPY
     * @throws IOException if some I/O error occurs during writing manifest file
     * @throws ResourcePathException if S3Resource path is not valid
     */
    private String createManifest(List<Path> files) throws IOException, ResourcePathException {
        S3Resource s3Resource = cfg.s3Resource();
        // The manifest is stored as an object named manifest inside the temporary folder, beside
        // the data files it lists.
        S3Address s3Address = S3Address.builder()
                .withType(S3Address.Type.DEFAULT_REDSHIFT)
                .withResource(s3Resource)
                .appendObject(cfg.getTemporaryFolder())
                .appendObject("manifest").build();
        logger.debug("Started creating manifest.");
        OutputStream os = S3Helper.createOutputStream(s3Resource, s3Address);
        RedshiftLoader.createManifest(files, os);
        logger.debug("Finished creating manifest.");
        return s3Address.getS3Url();
    }

    /**
     * Create database connection and copy files listed in the manifest from S3 to Redshift table by COPY command.
     *
     * @param manifest S3 URL path to manifest file
     * @throws SQLException if some database error occurs
     */
    private void copyToRedshift(String manifest) throws SQLException {
        S3Resource s3Resource = cfg.s3Resource();
        // The connection is closed in the finally block whether or not COPY succeeds.
        IConnection connection = dataSource.getBigDataFetchingConnection();
        RedshiftLoader loader = new RedshiftLoader(connection, logger);
        try {
            loader.copy(cfg.getTableName(), s3Resource, manifest);
        } finally {
            SqlUtils.safeConnectionClose(connection);
        }
    }

}
