/*
 * Supplies database-backed repository services through one shared provider instance. getService
 * takes the service produced by the superclass, casts it to DbRepositoryService, and returns a
 * fresh instance created from it, with a sub-logger named after the repository. createId builds an
 * identifier from the data source's connection URL and the repository name. createService wraps
 * the named data source in a new DbRepositoryService. Both look the data source up in the process
 * context and fail if it is not configured.
 */
package com.garnolor.dqc.repository.db;

import com.garnolor.dqc.commons.logging.loggers.ILocLogger;
import com.garnolor.dqc.commons.properties.IPerformanceSettings;
import com.garnolor.dqc.commons.sql.IConnection;
import com.garnolor.dqc.commons.sql.IDataSource;
import com.garnolor.dqc.commons.util.sql.SqlUtils;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.repository.AbstractRepositoryServiceProvider;
import com.garnolor.dqc.repository.IRepositoryService;
import com.garnolor.dqc.repository.IRepositoryServiceProvider;

public class DbRepositoryServiceProvider extends AbstractRepositoryServiceProvider {

    /**
     * The constructor is private, so this field holds the only instance of the provider.
     */
    public static final IRepositoryServiceProvider INSTANCE = new DbRepositoryServiceProvider();

    private DbRepositoryServiceProvider() {
    }

    @Override
    public IRepositoryService getService(String name, String dataSource, IProcessContext pc, IPerformanceSettings ps,
            ILocLogger logger) throws Exception {
        // The cast assumes the superclass returns a DbRepositoryService; a different type fails
        // here with ClassCastException.
        DbRepositoryService service
                = (DbRepositoryService) super.getService(name, dataSource, pc, ps, logger.createSubLogger(name));
        return service.createInstance();
    }

    /**
     * The identifier is the connection URL, a colon, then the name; for example, URL U and name
     * "r" give "U:r".
     */
    protected String createId(String name, String dataSource, IProcessContext pc) throws Exception {
        IDataSource ds = getDataSource(dataSource, pc);
        IConnection c = null;
        try {
            // A non-transactional connection is opened only to read metadata; finally closes it
            // even when reading fails, and c stays null if opening throws.
            c = ds.getNonTransactionalConnection();
            String url = c.getDriverMetadata().getMetaData().getURL();
            return url + ':' + name;
        } finally {
            SqlUtils.safeConnectionClose(c);
        }
    }

    protected IRepositoryService createService(String name, String dataSource, IProcessContext pc,
            IPerformanceSettings ps, ILocLogger logger) throws Exception {
        IDataSource ds = getDataSource(dataSource, pc);
        return new DbRepositoryService(ds, name, pc, ps, logger);
    }

    private IDataSource getDataSource(String dataSource, IProcessContext pc) {
        IDataSource ds = pc.getDatabaseSupport().getDataSourceByName(dataSource);
        if (ds != null) {
            return ds;
        }
        // The lookup never yields null to callers; an unknown name raises an error naming the data
        // source.
        throw new IllegalStateException("Data source '" + dataSource + "' not configured");
    }
}
