/*
 * Resolves data sources by name through an API-side database support and rebuilds each one as a
 * core data source from its connection parameters. The driver is chosen according to whether those
 * parameters name a registered driver or a driver class. Every lookup builds a new data source,
 * and nothing is cached.
 */
package com.garnolor.dqc.api.internal.proxy;

import com.garnolor.dqc.api.model.environment.IDataSourceApi;
import com.garnolor.dqc.api.model.environment.IDatabaseDriverApi;
import com.garnolor.dqc.api.model.environment.IDatabaseSupportApi;
import com.garnolor.dqc.commons.sql.DataSourceConfiguration;
import com.garnolor.dqc.commons.sql.DataSourceImpl;
import com.garnolor.dqc.commons.sql.DatabaseDriver;
import com.garnolor.dqc.commons.sql.IDataSource;
import com.garnolor.dqc.commons.sql.IDatabaseDriver;
import com.garnolor.dqc.commons.sql.util.BaseDatabaseSupport;
import com.garnolor.dqc.commons.sql.util.DefaultDatabaseDriverRegistry;

import java.util.Map;

/**
 * IDatabaseSupportApi provided by the API side; this class acts
 * as an adaptor to IDatabaseSupport.
 * The data sources, which instances are created in getDataSourceByName, are not the
 * underlying IDataSourceApi instances but new data sources built from their connection parameters.
 *
 */
public class ApiProvidedDatabaseSupport extends BaseDatabaseSupport {
    private final IDatabaseSupportApi delegate;

    /**
     * Constructor.
     *
     * @param delegate an IDatabaseSupportApi delegate.
     */
    public ApiProvidedDatabaseSupport(IDatabaseSupportApi delegate) {
        super(new DefaultDatabaseDriverRegistry());
        this.delegate = delegate;
    }

    @Override
    public IDataSource getDataSourceByName(String name) {
        IDataSourceApi api = delegate.getDataSourceByName(name);
        // An unknown name returns null before any parameter is read.
        if (api == null) {
            return null;
        }

        Map<String, String> cParams = api.getConnectionParameters();
        String driverName = cParams.get("driverName");
        String driverClassName = null;
        Object o = null;
        // A driverName takes precedence. For example, {driverName=d1, driverClass=X} uses the API
        // driver named d1, ignores X and leaves driverClassName null in the configuration. If the
        // API support knows no driver by that name, the driver object stays null.
        if (driverName != null) {
            IDatabaseDriverApi driverApi = delegate.getDatabaseDriver(driverName);
            if (driverApi != null) {
                o = new ApiProvidedDatabaseDriver(driverApi);
            }
        } else {
            // Without a driverName, the driverClass parameter is passed to DatabaseDriver as it
            // is, even when it is absent and therefore null.
            driverClassName = cParams.get("driverClass");
            o = new DatabaseDriver(driverClassName);
        }

        DataSourceConfiguration cfg = new DataSourceConfiguration(name, driverClassName, driverName, cParams.get("url"),
                cParams.get("user"), cParams.get("password"), cParams);
        return DataSourceImpl.create(api, cfg, (IDatabaseDriver) o);
    }

    @Override
    public String[] getRegisteredDataSourceNames() {
        return delegate.getRegisteredDataSourceNames();
    }

    @Override
    public IDataSource[] getRegisteredDataSources()  {
        String[] dsNames = getRegisteredDataSourceNames();
        IDataSource[] dss = new IDataSource[dsNames.length];
        for (int i = 0;i < dsNames.length;i++) {
            // Each name goes through getDataSourceByName, so the array follows the name order and
            // holds null wherever the delegate has no source for a name.
            dss[i] = getDataSourceByName(dsNames[i]);
        }
        return dss;
    }
}
