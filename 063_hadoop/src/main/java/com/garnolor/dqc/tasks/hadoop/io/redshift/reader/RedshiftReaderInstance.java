/*
 * Runtime for the Redshift read step. run takes the MapReduce path only when setMRMode and
 * setInput have both been called and the configuration is distributed; otherwise it reads through
 * the inherited JDBC logic. The static init performs the UNLOAD during job setup. runFinish runs
 * the after script and removes the temporary S3 files once the job is done.
 */
package com.garnolor.dqc.tasks.hadoop.io.redshift.reader;

import com.garnolor.dqc.commons.error.IRuntimeErrorProcessingSupport;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.sql.IConnection;
import com.garnolor.dqc.commons.sql.IDataSource;
import com.garnolor.dqc.commons.util.IObjectConvertor;
import com.garnolor.dqc.commons.util.sql.SqlUtils;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.QueueBatcher;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.s3.S3Address;
import com.garnolor.dqc.s3.config.S3Resource;
import com.garnolor.dqc.tasks.common.hadoop.IMRInput;
import com.garnolor.dqc.tasks.common.hadoop.IMRInputRuntime;
import com.garnolor.dqc.tasks.hadoop.io.redshift.RedshiftLoader;
import com.garnolor.dqc.tasks.io.jdbc.read.JdbcReaderInstance;

import java.util.List;

import org.apache.hadoop.fs.Path;

/**
 * Redshift reader runtime
 *
 */
public class RedshiftReaderInstance extends JdbcReaderInstance implements IMRInputRuntime {
    private boolean mrMode = false;
    private IMRInput input;
    private final RedshiftReader cfg;
    private final IObjectConvertor<Object[], IRecord> rc;

    public RedshiftReaderInstance(IQueueInputEndpoint in, RedshiftReader cfg, IObjectConvertor<Object[], IRecord> rc, IAlgorithmContext context) throws Exception {
        super(in, cfg, context);
        this.rc = rc;
        this.cfg = cfg;
        // Replaces the inherited logger with a sub-logger named after this class. The assignment
        // comes after the super call, so this logger is the one used.
        logger = createLogger(context.getProcessContext());
    }

    private static ILogger createLogger(IProcessContext context) {
        return context.getLogger().createSubLogger(RedshiftReaderInstance.class.getName());
    }

    @Override
    public void run() throws Exception {
        // All three conditions must hold. If any one is missing, rows are read through JDBC
        // instead.
        if (mrMode && input != null && cfg.isDistributed()) {
            runMR();
        } else {
            super.run();
        }
    }

    @Override
    public void setMRMode() {
        mrMode = true;
    }

    @Override
    public void setInput(IMRInput input) {
        this.input = input;
    }


    /**
     * Opens its own connection to the named data source, runs the before script, then unloads. The
     * connection is closed even when either step fails; the exception then propagates and no list
     * is returned.
     */
    static List<Path> init(RedshiftReader cfg, IProcessContext pContext, S3Resource s3Resource, S3Address s3Address) throws Exception {

        List<Path> files = null;

        IRuntimeErrorProcessingSupport errorProcessingSupport = pContext.getErrorProcessingSupport();
        IDataSource dataSource = pContext.getDatabaseSupport().getDataSourceByName(cfg.getDataSourceName());
        IConnection connection = init(dataSource, errorProcessingSupport);

        try {
            runBeforeScript(connection, errorProcessingSupport, cfg.getBeforeScript());
            RedshiftLoader unloader = new RedshiftLoader(connection, createLogger(pContext));
            String query = cfg.cleanQueryString();
            // unload wraps the query in single quotes, so each quote gets a backslash. For
            // example, name = 'x' becomes name = \'x\'.
            query = query.replace("'", "\\'");
            //unload data and get all temp files
            files = unloader.unload(s3Resource, s3Address, query);
        } finally {
            SqlUtils.safeConnectionClose(connection);
        }

        return files;
    }

    /**
     * Runs the after script on a fresh connection, which is closed before any S3 deletion starts.
     * The files are deleted only in distributed mode.
     */
    public void runFinish(List<Path> files) throws Exception {

        IRuntimeErrorProcessingSupport errorProcessingSupport = pContext.getErrorProcessingSupport();
        IConnection connection = init(dataSource, errorProcessingSupport);
        try {
            runAfterScript(connection, errorProcessingSupport, afterScript);
        } finally {
            SqlUtils.safeConnectionClose(connection);
        }

        if (cfg.isDistributed()) {
            //delete tmp folder
            RedshiftLoader.deleteTmpFiles(cfg.s3Resource(), cfg.getTemporaryFolder(), files, logger);
        }
    }

    private void runMR() throws Exception {
        // Converted records go to the step's queue through a batcher, which is closed even when
        // reading or conversion fails.
        QueueBatcher out = new QueueBatcher(in, 50);
        try {
            Object input[];
            while ((input = this.input.getInputRow()) != null) {
                // Element 0 holds the string array that RedshiftRecordReader placed there; it is
                // unwrapped before conversion.
                input = (Object[]) input[0];
                out.addRecord(rc.convert(input));
            }
        } finally {
            out.close();
        }
    }


}
