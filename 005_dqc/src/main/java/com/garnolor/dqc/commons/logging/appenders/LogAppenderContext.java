package com.garnolor.dqc.commons.logging.appenders;

import com.garnolor.dqc.commons.io.FilesystemUtils;
import com.garnolor.dqc.commons.registry.ServiceRegistry;
import com.garnolor.dqc.commons.sql.util.IDatabaseSupport;

import java.io.File;

/**
 * Log appender context.
 *
 */
public class LogAppenderContext implements IAppenderContext {
    private File file;
    private IDatabaseSupport dbSupport;
    private ServiceRegistry serviceRegistry;

    /**
     * Database support and service registry stay null with this constructor.
     */
    public LogAppenderContext(File file) {
        this.file = file;
    }

    /**
     * Creates LogAppenderContext based on specified file.
     *
     * @param file          log file
     * @param dbSupport     database support
     */
    public LogAppenderContext(File file, IDatabaseSupport dbSupport) {
        this(file, dbSupport, null);
    }

    /**
     * Creates LogAppenderContext based on specified file.
     *
     * @param file              log file
     * @param dbSupport         database support
     * @param serviceRegistry   service registry
     */
    public LogAppenderContext(File file, IDatabaseSupport dbSupport, ServiceRegistry serviceRegistry) {
        this.file = file;
        this.dbSupport = dbSupport;
        this.serviceRegistry = serviceRegistry;
    }

    @Override
    public File getFile(String name) {
        // Relative names resolve against the directory of the context file; with no file or no
        // parent they resolve against the working directory.
        File parentFile = file != null ? file.getAbsoluteFile().getParentFile() : null;
        if (parentFile != null) {
            return FilesystemUtils.combineFileNames(parentFile, name);
        }
        return new File(name);
    }

    @Override
    public IDatabaseSupport getDatabaseSupport() {
        return dbSupport;
    }

    @Override
    public ServiceRegistry getServiceRegistry() {
        return serviceRegistry;
    }
}
