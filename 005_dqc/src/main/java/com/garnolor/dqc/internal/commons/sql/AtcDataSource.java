/*
 * `SimpleDataSource` that returns tracking `AtcConnection` wrappers instead of raw connections,
 * whichever `getConnection` overload is called. Each connection receives this datasource's logger,
 * an inner class that writes timestamped, level-tagged lines to the current log writer, or to
 * standard error when none is available.
 */
package com.garnolor.dqc.internal.commons.sql;

import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.sql.DataSourceConfiguration;
import com.garnolor.dqc.commons.sql.IDatabaseDriver;
import com.garnolor.dqc.commons.sql.util.SimpleDataSource;
import com.garnolor.dqc.commons.util.DateUtil;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Date;

/**
 * Simple datasource supporting connection wrapping
 */
public class AtcDataSource extends SimpleDataSource {

    /**
     * One logger instance is shared by all connections from this datasource; being an inner class,
     * it looks up this datasource's log writer again for each message.
     */
    private ILogger logger = new WriterLogger();

    /**
     * Creates new instance of the datasource with a given configuration and driver.
     *
     * @param config
     *         datasource configuration
     * @param driver
     *         driver
     */
    public AtcDataSource(DataSourceConfiguration config, IDatabaseDriver driver) {
        super(config, driver);
    }

    @Override
    public Connection getConnection() throws SQLException {
        return createActConnection(super.getConnection(), logger);
    }

    @Override
    public Connection getConnection(String username, String password) throws SQLException {
        return createActConnection(super.getConnection(username, password), logger);
    }

    private static Connection createActConnection(Connection delegate, ILogger logger) throws SQLException {
        // A connection that is already an `AtcConnection` is returned unchanged, so statements are
        // never tracked by two layers.
        if (delegate instanceof AtcConnection) {
            return delegate;
        }
        return AtcConnection.create(delegate, logger);
    }

    /**
     * Logger wrapping writer of this dataSource
     */
    private class WriterLogger implements ILogger {

        private void writeMsg(String level, String msg) {
            StringBuilder sb = new StringBuilder();
            // Each line has the form "<date> [LEVEL] message".
            sb.append(DateUtil.formatUsDate(new Date()));
            sb.append(" [").append(level).append("] ");
            sb.append(msg);
            PrintWriter logWriter = null;
            try {
                // Any failure to get the writer is swallowed, and the message then goes to
                // `System.err` instead of being lost.
                logWriter = getLogWriter();
            } catch (Throwable e) {
                // ignore
            }
            if (logWriter != null) {
                logWriter.println(sb.toString());
            } else {
                System.err.println(sb.toString());
            }
        }

        @Override
        public void debug(String msg) {
            writeMsg("DEBUG", msg);
        }

        @Override
        public void debug(String msg, Throwable t) {
            // The Throwable overloads append only `t.getMessage()` on a new line, with no stack
            // trace; a null message prints "null".
            writeMsg("DEBUG", msg + "\n" + t.getMessage());
        }

        @Override
        public void info(String msg) {
            writeMsg("INFO", msg);
        }

        @Override
        public void info(String msg, Throwable t) {
            writeMsg("INFO", msg + "\n" + t.getMessage());
        }

        @Override
        public void warn(String msg) {
            writeMsg("WARNING", msg);
        }

        @Override
        public void warn(String msg, Throwable t) {
            writeMsg("WARNING", msg + "\n" + t.getMessage());
        }

        @Override
        public void fatal(String msg, Throwable t) {
            // Both `fatal` overloads use the label ERROR.
            writeMsg("ERROR", msg + "\n" + t.getMessage());
        }

        @Override
        public void fatal(String msg) {
            writeMsg("ERROR", msg);
        }

        @Override
        public String getName() {
            return "SimpledataSourceLogger";
        }

        @Override
        public ILogger createSubLogger(String name) {
            // Sub-loggers are not supported, and `getChildren` below returns null rather than an
            // empty collection.
            throw new UnsupportedOperationException();
        }

        @Override
        public Collection<ILogger> getChildren() {
            return null;
        }
    }

}
