/*
 * Wraps a data source so that connections passed through wrap become MonitoringConnections. All of
 * them share one DataSourceStatistics, created here from the given name and monitoring settings.
 * The same object is returned by getStatistics and by getAdapter.
 */
package com.garnolor.dqc.model.internal.modelimpl.sql;

import com.garnolor.dqc.commons.sql.DelegatingDataSource;
import com.garnolor.dqc.commons.sql.IConnection;
import com.garnolor.dqc.commons.sql.IDataSource;
import com.garnolor.dqc.commons.sql.monitoring.DataSourceStatistics;
import com.garnolor.dqc.commons.sql.monitoring.IDatabaseMonitoring;
import com.garnolor.dqc.commons.sql.monitoring.IMonitoringDataSource;

public class MonitoringDataSource extends DelegatingDataSource implements IMonitoringDataSource {

    private final DataSourceStatistics statistics;

    public MonitoringDataSource(IDataSource delegate, String name, IDatabaseMonitoring dbMonitoring) {
        super(delegate);
        statistics = new DataSourceStatistics(name, dbMonitoring);
    }

    protected IConnection wrap(IConnection connection) {
        return new MonitoringConnection(connection, statistics);
    }

    @Override
    public DataSourceStatistics getStatistics() {
        return statistics;
    }

    public void resetStatistics() {
        // Acts on the one statistics object that every wrapped connection from this data source
        // writes to.
        statistics.reset();
    }

    @Override
    public <T> T getAdapter(Class<T> adapter) {
        if (adapter == DataSourceStatistics.class) {
            return (T) statistics;
        }

        return super.getAdapter(adapter);
    }
}
