/*
 * Runs one preparation pass. The processor gets a sub-logger and is started, then it is given each
 * data source that passes the change check, in configuration order, and finally it is stopped.
 * setLogger must be called before run, since run uses the logger directly.
 */
package com.garnolor.dqc.addresses.v1.filePrepare;

import com.garnolor.dqc.addresses.v1.filePrepare.model.DataSource;
import com.garnolor.dqc.addresses.v1.filePrepare.model.IFileProcessor;
import com.garnolor.dqc.addresses.v1.filePrepare.model.OutputConfig;
import com.garnolor.dqc.addresses.v1.model.ITask;
import com.garnolor.dqc.commons.logging.loggers.ILogger;

import java.io.File;

/**
 * Runs a file processor over the data sources. Without force, a data source is processed only
 * when it changed after the output directory was last modified.
 */
public class CifPrepareFilesTask implements ITask {

    private final String name;
    private final IFileProcessor processor;
    private final DataSource[] dataSources;
    private final OutputConfig outputConfig;
    private boolean force;
    private ILogger logger;

    public CifPrepareFilesTask(String name, IFileProcessor processor, DataSource[] dataSources, OutputConfig outputConfig) {
        this.name = name;
        this.processor = processor;
        this.dataSources = dataSources;
        this.outputConfig = outputConfig;
    }

    public void setForce(boolean force) {
        this.force = force;
    }

    @Override
    public void setLogger(ILogger logger) {
        this.logger = logger;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void run() throws Exception {
        // A missing output directory has lastModified 0, so every existing source counts as changed.
        File out = outputConfig.getOutputDirectory();
        // A since value of -1 turns the change check off; otherwise it is the directory's
        // modification time. Example: with the directory at 1000, a source last changed at 900 is
        // skipped and one at 1100 is processed.
        long since = (force || out == null) ? -1 : out.lastModified();

        processor.setLogger(logger.createSubLogger(processor.getName()));
        processor.start();
        for (int i = 0; i < dataSources.length; i++) {
            DataSource ds = dataSources[i];
            if (since >= 0 && !ds.getInterceptor().hasChangedSince(since)) {
                logger.info("Data source " + ds.getName() + " has not changed - skipped.");
                continue;
            }
            logger.info("Processing data source " + ds.getName());
            processor.processDataSource(ds);
        }
        // Called even when every source was skipped.
        processor.stop();
    }
}
