package com.garnolor.dqc.addresses.v1.filePrepare.model;

import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.tasks.common.abp.parser.CifConfigException;

import org.w3c.dom.Element;

/**
 * Prepares files from data sources: it is initialised once, started, given every data source to
 * process, and stopped, which finishes the output.
 */
public interface IFileProcessor {

    /**
     * oc is the same output configuration that the prepare task reads its output directory from.
     */
    public void init(Element configElement, OutputConfig oc) throws CifConfigException;

    public void setLogger(ILogger logger);

    public String getName();

    public void start() throws Exception;

    public void processDataSource(DataSource dataSource) throws Exception;

    /**
     * Called once after the last data source, including when all of them were skipped.
     */
    public void stop() throws Exception;
}
