/*
 * Wraps each data source of a delegate database support in a monitoring data source and hands out
 * those wrappers instead of the originals. A map from name to a two-element array keeps the
 * delegate's source at index 0 and its wrapper at index 1. The constructor fills the map and then
 * listens to the delegate, rebuilding the map and notifying its own listeners whenever the
 * delegate reports a change. Monitoring is switched on and off through a volatile flag. Statistics
 * are read from the wrappers and can be exposed as a JMX bean or written to the logger as a text
 * report.
 */
package com.garnolor.dqc.model.internal.modelimpl.config;

import com.garnolor.dqc.commons.event.ListenerCollection;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.runtime.RuntimeProperties;
import com.garnolor.dqc.commons.sql.IDataSource;
import com.garnolor.dqc.commons.sql.monitoring.CommandStatistics;
import com.garnolor.dqc.commons.sql.monitoring.DataSourceStatistics;
import com.garnolor.dqc.commons.sql.monitoring.IDatabaseMonitoring;
import com.garnolor.dqc.commons.sql.monitoring.IMonitoringDataSource;
import com.garnolor.dqc.commons.sql.util.IDatabaseDriverRegistry;
import com.garnolor.dqc.commons.sql.util.IDatabaseSupport;
import com.garnolor.dqc.commons.util.DateUtil;
import com.garnolor.dqc.model.internal.modelimpl.sql.MonitoringDataSource;
import com.garnolor.dqc.model.jmx.DatabaseMonitoringManager;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.management.ManagementFactory;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.management.MBeanServer;
import javax.management.ObjectName;

public class MonitoringDatabaseSupport implements IDatabaseSupport, IDatabaseMonitoring {
    
    /**
     * Read once when the class loads, from the runtime property "sql.monitorPerformance",
     * defaulting to false when it is not set.
     */
    public static final boolean MONITOR_SQL = RuntimeProperties.getBooleanProperty("sql.monitorPerformance", false);

    private final IDatabaseSupport delegate;
    private final ILogger logger;
    private final Map<String, IDataSource[]> dataSources = new HashMap<>();
    private final ListenerCollection<IDataSourceListener> listeners = new ListenerCollection<>(IDataSourceListener.class);
    // flag whether SQL monitoring is enabled
    private volatile boolean monitoring;

    public MonitoringDatabaseSupport(IDatabaseSupport delegate, ILogger logger) {
        this.delegate = delegate;
        this.logger = logger;
        // The map is filled before the listener is added, so the wrappers exist from the moment
        // construction ends.
        doRefresh();
        delegate.addListener(this::delegateChanged);
    }
    
    @Override
    public IDataSource getDataSourceByName(String name) {
        // An unknown name returns null; a known name never returns the delegate's own source, only
        // its wrapper.
        IDataSource tup[] = dataSources.get(name);
        if (tup == null) {
            return null;
        } else {
            // first element in tuple is unwrapped (native) data source, second is monitoring data source
            return tup[1];
        }
    }
    
    @Override
    public String[] getRegisteredDataSourceNames() {
        return delegate.getRegisteredDataSourceNames();
    }

    /**
     * Returns the wrappers in hash-map order, which need not match the order of the delegate's
     * registered names.
     */
    public IDataSource[] getRegisteredDataSources() {
        IDataSource[] out = new IDataSource[dataSources.size()];
        int i = 0;
        for (IDataSource tup[] : dataSources.values()) {
            out[i++] = tup[1];
        }
        return out;
    }
    
    @Override
    public IDatabaseDriverRegistry getDriverRegistry() {
        return delegate.getDriverRegistry();
    }
    
    @Override
    public void refresh() {
        delegate.refresh();
    }
    
    @Override
    public void dispose() {
        delegate.dispose();
    }
    
    @Override
    public void addListener(IDataSourceListener listener) {
        listeners.addListener(listener);
    }

    /**
     * Rebuilds first so that listeners notified through the proxy already see the new wrappers.
     */
    protected void delegateChanged() {
        doRefresh();
        listeners.getProxy().dataSourcesChange();
    }

    /**
     * Starts from all current names and strikes off each one the delegate still registers, so
     * whatever is left in the set at the end was dropped by the delegate.
     */
    private void doRefresh() {
        Set<String> remove = new HashSet<>(dataSources.keySet());
        for (String name : delegate.getRegisteredDataSourceNames()) {
            IDataSource ds = delegate.getDataSourceByName(name);
            if (remove.remove(name)) {
                // update
                IDataSource tup[] = dataSources.get(name);
                // check if data source changed
                if (!ds.equals(tup[0])) {
                    tup[0] = ds;
                    // The array is changed in place, so the map entry stays the same and only the
                    // wrapper is new.
                    tup[1] = new MonitoringDataSource(ds, name, this);
                }
            } else {
                //new data source
                dataSources.put(name, new IDataSource[] {ds, new MonitoringDataSource(ds, name, this)});
            }
        }
        // remove the rest (used to be registered but are no longer)
        for (String name : remove) {
            // Removing after the loop keeps the map unchanged while the delegate's names are being
            // walked.
            dataSources.remove(name);
        }
    }

    public void startMonitoring() {
        // Statistics are reset before the flag is set, so a new monitoring run starts from zeroed
        // counters.
        resetStatistics();
        monitoring = true;
    }
    
    public void stopMonitoring() {
        monitoring = false;
    }
    
    public boolean isMonitoring() {
        return monitoring;
    }


    public DataSourceStatistics[] getStatistics() {
        IDataSource dss[] = getRegisteredDataSources();
        DataSourceStatistics[] out = new DataSourceStatistics[dss.length];
        for (int i=0; i < out.length; ++i) {
            // The cast relies on every index-1 element being the monitoring data source that the
            // refresh step stores.
            out[i] = ((IMonitoringDataSource) dss[i]).getStatistics();
        }
        return out;
    }
    
    public DataSourceStatistics getStatistics(String connectionName) {
        // An unknown connection name gives a null result here instead of a cast error, because a
        // null reference can always be cast.
        IMonitoringDataSource ds = (IMonitoringDataSource) getDataSourceByName(connectionName);
        return ds != null ? ds.getStatistics() : null;
    }
    
    
    public void resetStatistics() {
        for (IDataSource ds : getRegisteredDataSources()) {
            ((IMonitoringDataSource) ds).getStatistics().reset();
        }
    }
    
    public void registerJmxBean() {
        try {
            MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
            ObjectName name = new ObjectName("com.garnolor.jmx:type=DatabaseMonitoringMBean");
            mbs.registerMBean(new DatabaseMonitoringManager(this), name);
        } catch (Exception e) {
            // Any failure, including a bean already registered under this fixed name, is logged as
            // fatal and not rethrown.
            logger.fatal("Cannot register JMX bean", e);
        }
    }
    
    /**
     * Builds the whole report in memory and logs it as one info message, leaving out commands with
     * zero executions.
     */
    public void dumpStatistics() {
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter =  new PrintWriter(stringWriter);

        printWriter.println("SQL Monitoring statistics");
        for (DataSourceStatistics stat : getStatistics()) {
            for (CommandStatistics cs : stat.getAllCommands()) {
                int execCount = cs.getExecutions();
                if (execCount != 0) {
                    dumpCommandStatistics(printWriter, cs);
                }
            }
        }
        printWriter.flush();
        StringBuffer buffer = stringWriter.getBuffer();
        logger.info(buffer.toString());
    }


    private void dumpCommandStatistics(PrintWriter writer, CommandStatistics cs) {
        int execCount = cs.getExecutions();
        int batchCount = cs.getBatchCount();

        writer.println("\n***\n" + cs.getSql() + "\n");

        writeTime(writer, "Execution time:\t", cs.getExecTime(), execCount, batchCount);
        writeNumber(writer, "Number of executions:", execCount, execCount, batchCount);
        // A batch row is added only when batching made the batch count differ from the execution
        // count.
        if (execCount != batchCount) {
            writeNumber(writer, "Number of batches:", batchCount, execCount, batchCount);
        }
        if (cs.getAffectedRecords() > 0) {
            writeNumber(writer, "Affected records:", cs.getAffectedRecords(), execCount, batchCount);
        }
        if (cs.getFetchedRecords() > 0) {
            writeNumber(writer, "Fetched records:", cs.getFetchedRecords(), execCount, batchCount);
            writeTime(writer, "Fetch time:\t", cs.getFetchTime(), execCount, batchCount);
        }
        // First and last execution are read as epoch milliseconds and turned into dates.
        writeDate(writer, "First execution:", new Date(cs.getFirstExec()), execCount, batchCount);
        writeDate(writer, "Last execution:\t", new Date(cs.getLastExec()), execCount, batchCount);

    }


    private void writeTime(PrintWriter writer, String label, long value, int execCount, int batchCount) {
        writer.print(label + "\t" + DateUtil.formatElapsedTime(value));
        // Prints the total, then the average per execution, then the average per batch. For
        // example, 600 ms over 3 executions in 2 batches prints 600 ms, 200 ms and 300 ms, each in
        // the formatting of DateUtil.formatElapsedTime.
        writer.print("\t" + DateUtil.formatElapsedTime(execCount != 0 ? value / execCount : 0));
        if (execCount != batchCount) {
            writer.print("\t" + DateUtil.formatElapsedTime(value / batchCount));
        }
        writer.println();
    }


    private void writeNumber(PrintWriter writer, String label, long value, int execCount, int batchCount) {
        writer.print(label + "\t" + DecimalFormat.getInstance().format(value));
        // Uses floating-point division, so 10 affected records over 4 executions prints as 2.5 in
        // the default locale's number format.
        writer.print("\t\t" + DecimalFormat.getInstance().format(execCount != 0 ? (double) value / execCount : 0));
        if (execCount != batchCount) {
            writer.print("\t\t" + DecimalFormat.getInstance().format((double) value / batchCount));
        }
        writer.println();
    }


    private void writeDate(PrintWriter writer, String label, Date date, int execCount, int batchCount) {
        // Only the date is printed; the two count parameters are ignored here.
        writer.println(label + "\t" + DateUtil.formatUsDate(date));
    }

    
}
