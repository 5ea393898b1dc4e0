/*
 * Adds logging of executed SQL to a data source: when SQL logging is switched on, each connection
 * taken from it is wrapped, and each statement that connection prepares becomes a dynamic proxy
 * whose handler records parameter setters and batches. The handler writes the SQL and its
 * parameters through a per-statement sub-logger just before forwarding each execute call.
 * Connection sub-loggers are created from the data source's logger and statement sub-loggers from
 * the connection's. All output goes through writeLog, which holds one lock per data source so
 * lines from concurrent statements do not interleave.
 */
package com.garnolor.dqc.commons.sql;

import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.runtime.RuntimeProperties;
import com.garnolor.dqc.commons.util.sql.ISqlStatement;
import com.garnolor.dqc.commons.util.sql.SqlStatement;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Decorator for logging SQL statements.
 */
public class LoggingDataSource extends DelegatingDataSource {
    /**
     * These settings are read once when the class is loaded, so changing them later has no effect
     * on existing or new instances.
     */
    private static final boolean LOG_STATEMENTS = RuntimeProperties.getBooleanProperty("sql.logStatements", false);
    /**
     * Caps how many batch rows one statement records; once reached, that statement stops logging
     * entirely.
     */
    private static final int LOG_MAXPARAMS = RuntimeProperties.getIntProperty("sql.logMaxParams", 20);
    private static final boolean LOG_SUBSTPARAMS = RuntimeProperties.getBooleanProperty("sql.logSubstParams", false);

    private final ILogger logger;
    /**
     * Set to the root logger, so every sub-logger of this data source writes under the same
     * monitor.
     */
    private final Object lock; // for synchronizing log outputs
    /**
     * Numbers connections for their sub-logger names, giving "c1", "c2" and so on; the atomic
     * counter keeps names distinct when connections are wrapped from several threads.
     */
    private final AtomicInteger connCount = new AtomicInteger(0);

    private LoggingDataSource(IDataSource delegate, ILogger logger) {
        super(delegate);
        this.logger = logger;
        this.lock = logger;
    }

    /**
     * Wraps <code>ds</code> in decorator logging executed SQL statements if SQL logging is enabled,
     * else the same <code>ds</code> is returned.
     */
    public static IDataSource create(IDataSource ds, ILogger logger) {
        // A null source stays null rather than being wrapped.
        if (ds == null) {
            return null;
        }
        // With logging off, the caller gets the original object, so there is no proxy cost at all.
        if (LOG_STATEMENTS) {
            return new LoggingDataSource(ds, logger);
        } else {
            return ds;
        }
    }

    @Override
    protected IConnection wrap(IConnection conn) {
        return new LoggingConnection(conn, logger.createSubLogger("c" + connCount.incrementAndGet()));
    }

    /**
     * Creates a proxy object for <code>itf</code> interface with handler <code>h</code>.
     * @param itf interface which will be 'implemented' by proxy object
     * @param h handler processing calls on proxy object
     */
    @SuppressWarnings("unchecked")
    protected static <T> T createProxy(Class<T> itf, InvocationHandler h) {
        // The proxy implements only itf and is defined in itf's class loader; every call on it,
        // including close, goes through h.
        return (T) Proxy.newProxyInstance(itf.getClassLoader(), new Class[] { itf }, h);
    }

    /**
     * Performs actual logging.
     * @param log logger to write to
     * @param sql <code>PreparedStatement</code>'s SQL string
     * @param batch if empty pareparedStatement is not batched; otherwise contains sets of parameters,
     *        for each a single SQL statement is executed by PreparedStatement
     */
    protected void writeLog(ILogger log, String sql, Collection<Object[]> batch) {
        // Several lines belong to one statement, and the lock keeps them together in the log.
        synchronized (lock) {
            // With substitution on, each parameter set yields one line with values inlined;
            // otherwise the SQL is written once, followed by one "[...]" line per set, and an
            // empty batch gives the SQL alone.
            if (LOG_SUBSTPARAMS && batch.size() > 0) {
                for (Object[] params : batch) {
                    log.info(substParams(sql, params));
                }
            } else {
                log.info(sql);
                for (Object[] params : batch) {
                    log.info(formatParams(params));
                }
            }
        }
    }

    /**
     * Example: {1, "x", null} gives "[1, 'x', NULL]"; substring(2) drops the leading ", ".
     */
    private static String formatParams(Object[] params) {
        StringBuilder out = new StringBuilder();
        for (Object o : params) {
            out.append(", ").append(formatParam(o, false));
        }
        return "[" + out.substring(2) + "]";
    }

    /**
     * Strings are always quoted; other values are quoted only when quot is true, and null becomes
     * NULL either way.
     */
    private static String formatParam(Object o, boolean quot) {
        if (o == null) {
            return "NULL";
        }
        if (!quot && !(o instanceof String)) {
            return o.toString();
        }
        return "'" + o + "'";
    }

    /**
     * Replaces each '?' outside single-quoted literals with the next parameter, quoted; extra '?'
     * marks stay as they are. Example: "a = ? and b = '?'" with {5} gives "a = '5' and b = '?'".
     */
    private static String substParams(String sql, Object[] params) {
        StringBuilder out = new StringBuilder();
        int p = 0;
        boolean inq = false;
        for (char c : sql.toCharArray()) {
            if (c == '?' && !inq && p < params.length) {
                out.append(formatParam(params[p++], true));
            } else {
                out.append(c);
                if (c == '\'') {
                    inq = !inq;
                }
            }
        }
        return out.toString();
    }

    private class SqlLogger {
        private final ILogger logger;

        protected SqlLogger(ILogger logger) {
            this.logger = logger;
        }

        protected void log(String sql, Collection<Object[]> batch) {
            writeLog(logger, sql, batch);
        }
    }

    private class LoggingConnection extends DelegatingConnection {
        private final ILogger logger;
        private final AtomicInteger statementCount = new AtomicInteger(0);

        protected LoggingConnection(IConnection delegate, ILogger logger) {
            super(delegate);
            this.logger = logger;
        }

        @Override
        public ISqlStatement createSqlStatement(String sql, Collection<String> expectedParams) throws SQLException,
                SqlStatement.StatementCompilationException {
            // Each statement gets its own handler and a new sub-logger, "s1", "s2" and so on,
            // numbered per connection.
            return createProxy(ISqlStatement.class, new DelegateHandler<ISqlStatement>(
                    super.createSqlStatement(sql, expectedParams), createLogger(), sql));
        }

        @Override
        @SuppressWarnings("resource")
        public ISqlStatement createSqlStatement(String sql) throws SQLException, SqlStatement.StatementCompilationException {
            return createProxy(ISqlStatement.class, new DelegateHandler<ISqlStatement>(
                    super.createSqlStatement(sql), createLogger(), sql));
        }

        @Override
        @SuppressWarnings("resource")
        public CallableStatement prepareCall(String sql) throws SQLException {
            return createProxy(CallableStatement.class, new DelegateHandler<CallableStatement>(
                    super.prepareCall(sql), createLogger(), sql));
        }

        @Override
        @SuppressWarnings("resource")
        public PreparedStatement prepareStatement(String sql) throws SQLException {
            return createProxy(PreparedStatement.class, new DelegateHandler<PreparedStatement>(
                    super.prepareStatement(sql), createLogger(), sql));
        }

        @Override
        public int executeUpdate(String sql) throws SQLException {
            // Plain SQL without parameters is logged as the SQL line alone, before it runs.
            new SqlLogger(logger).log(sql, Collections.emptyList());
            return super.executeUpdate(sql);
        }

        private SqlLogger createLogger() {
            return new SqlLogger(logger.createSubLogger("s" + statementCount.incrementAndGet()));
        }
    }

    /**
     * Holds the mutable state of one statement: the parameters set since the last capture and the
     * batch rows gathered since the last executeBatch. It is not synchronized, so it relies on
     * each statement being used by one thread at a time.
     */
    private static class DelegateHandler<T> implements InvocationHandler {
        private final T delegate;
        private final SqlLogger logger;
        private final String sql;

        private final Collection<Object[]> batch = new ArrayList<>(100);
        /**
         * Indexed from zero for the 1-based JDBC parameter positions, and grown on demand by
         * addParameter.
         */
        private Object[] params = new Object[100];
        private int paramCount = 0;
        private int rowCount = 0;

        /**
         * Once true, every call is forwarded with no inspection, which saves the cost of parsing
         * long batches.
         */
        private boolean doNotLog = false;

        protected DelegateHandler(T delegate, SqlLogger logger, String sql) {
            this.delegate = delegate;
            this.logger = logger;
            this.sql = sql;
        }

        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            if (doNotLog) {
                return forward(method, args);
            }

            String name = method.getName();
            Class<?>[] params = method.getParameterTypes();
            // Any setter whose first argument is an int index, such as setString(1, "x") or
            // setNull(2, type), is treated as binding the value in args[1].
            if (params.length >= 2 && params[0] == int.class && name.startsWith("set")) {
                addParameter((Integer) args[0], args[1]);
            }
            // Rows beyond LOG_MAXPARAMS are not stored, and getParams is not called for them, so
            // their values stay in the array.
            if (name.equals("addBatch") && rowCount < LOG_MAXPARAMS && paramCount > 0) {
                batch.add(getParams());
                ++rowCount;
            }

            if (name.equals("executeBatch")) {
                logger.log(sql, batch);
                batch.clear();
                // After the batch that reached the limit has been logged, later calls on this
                // statement are not logged.
                if (rowCount >= LOG_MAXPARAMS) {
                    doNotLog = true;
                }
            } else if (name.startsWith("execute")) {
                // Covers execute, executeQuery and executeUpdate; it logs before forwarding, so a
                // failing statement still appears in the log.
                logger.log(sql, paramCount == 0 ? Collections.emptyList() : Collections.singletonList(getParams()));
            }

            return forward(method, args);
        }

        private Object forward(Method method, Object[] args) throws Throwable {
            try {
                return method.invoke(delegate, args);
            } catch (InvocationTargetException e) {
                // Unwraps the reflective wrapper so callers see the delegate's own exception, such
                // as SQLException, and not InvocationTargetException.
                throw e.getCause();
            }
        }

        /**
         * paramCount tracks the highest index bound so far, so getParams returns every position up
         * to it, with NULL for any gaps.
         */
        private void addParameter(int idx, Object p) {
            if (idx > paramCount) {
                paramCount = idx;
            }
            --idx;
            // Example: binding index 101 gives idx 100, which is outside the length-100 array, so
            // a new array of 200 is made.
            if (idx >= params.length) {
                Object[] tmp = params;
                params = new Object[idx * 2];
                System.arraycopy(tmp, 0, params, 0, tmp.length);
            }
            params[idx] = p;
        }

        private Object[] getParams() {
            Object[] out = new Object[paramCount];
            System.arraycopy(params, 0, out, 0, paramCount);
            // Resetting the count starts the next row or execution; values are overwritten rather
            // than cleared.
            paramCount = 0;
            return out;
        }
    }
}
