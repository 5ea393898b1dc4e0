/*
 * Stand-in for the Redshift database and its JDBC driver, which cannot be run here. Written from the callers in
 * 063_hadoop (the Redshift reader and writer, RedshiftLoader).
 */
package com.garnolor.dqc.redshiftdb.standin;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * JDBC driver for {@code jdbc:redshift:} URLs. Each URL names one in-memory H2 database (PostgreSQL mode, kept
 * until the JVM ends), so connections with the same URL share their tables. Plain SQL goes to H2; the Redshift
 * commands UNLOAD and COPY are carried out by {@link RedshiftCommands}.
 * <p>
 * Connection properties: {@code user} and {@code password} are accepted and not checked; {@code s3Endpoint}
 * (e.g. {@code http://127.0.0.1:9000}) sends the S3 requests of UNLOAD and COPY to that server instead of AWS.
 */
public class RedshiftDriver implements java.sql.Driver {

    public static final String URL_START = "jdbc:redshift:";
    public static final String S3_ENDPOINT = "s3Endpoint";

    static {
        try {
            DriverManager.registerDriver(new RedshiftDriver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    @Override
    public boolean acceptsURL(String url) {
        return url != null && url.toLowerCase().startsWith(URL_START);
    }

    /**
     * Returns null for a URL of another database, as the JDBC contract asks.
     */
    @Override
    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) {
            return null;
        }
        Connection h2 = new org.h2.Driver().connect(h2Url(url), new Properties());
        if (h2 == null) {
            throw new SQLException("Cannot open the database of " + url);
        }
        String endpoint = info == null ? null : info.getProperty(S3_ENDPOINT);
        return wrap(Connection.class, h2, new RedshiftCommands(h2, endpoint));
    }

    /**
     * The database name is the URL after {@code jdbc:redshift:} without its parameters, e.g.
     * {@code jdbc:redshift://host:5439/dev?ssl=true} names the database {@code host_5439_dev}.
     */
    static String h2Url(String url) {
        String name = url.substring(URL_START.length());
        int params = name.indexOf('?');
        if (params >= 0) {
            name = name.substring(0, params);
        }
        name = name.replaceAll("^/+", "").replaceAll("[^A-Za-z0-9]", "_");
        return "jdbc:h2:mem:redshift_" + name + ";MODE=PostgreSQL;DB_CLOSE_DELAY=-1";
    }

    /**
     * Wraps a connection or statement of H2: SQL that is an UNLOAD or a COPY is run by the commands, everything
     * else by H2; statements the wrapped connection creates are wrapped in turn.
     */
    @SuppressWarnings("unchecked")
    private static <T> T wrap(Class<T> type, Object target, RedshiftCommands commands) {
        InvocationHandler handler = (proxy, method, args) -> {
            String sql = args != null && args.length > 0 && args[0] instanceof String ? (String) args[0] : null;
            boolean command = sql != null && commands.handles(sql);
            if (command && target instanceof Statement && method.getName().startsWith("execute")) {
                return result(method, commands.execute(sql));
            }
            if (command && method.getName().equals("prepareStatement")) {
                // a prepared UNLOAD or COPY runs when it is executed
                return Proxy.newProxyInstance(RedshiftDriver.class.getClassLoader(), new Class<?>[]{PreparedStatement.class},
                        (p, m, a) -> {
                            if (m.getName().startsWith("execute") && (a == null || a.length == 0)) {
                                return result(m, commands.execute(sql));
                            }
                            // closing does nothing and isClosed always gives false, whereas a JDBC
                            // statement reports true once it is closed.
                            if (m.getName().equals("close") || m.getName().equals("isClosed")) {
                                return m.getReturnType() == boolean.class ? Boolean.FALSE : null;
                            }
                            if (m.getName().equals("getUpdateCount")) {
                                return -1;
                            }
                            throw new SQLFeatureNotSupportedException(m.getName() + " on an UNLOAD or COPY statement");
                        });
            }
            Object result;
            try {
                result = method.invoke(target, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            if (result instanceof PreparedStatement && method.getReturnType() == PreparedStatement.class) {
                return result;
            }
            if (result instanceof Statement && method.getReturnType() == Statement.class) {
                return wrap(Statement.class, result, commands);
            }
            return result;
        };
        return (T) Proxy.newProxyInstance(RedshiftDriver.class.getClassLoader(), new Class<?>[]{type}, handler);
    }

    /**
     * What an execute method returns for a command: execute false (no result set), the update methods the count.
     */
    private static Object result(Method method, int count) {
        if (method.getReturnType() == boolean.class) {
            return Boolean.FALSE;
        }
        if (method.getReturnType() == long.class) {
            return (long) count;
        }
        return count;
    }

    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    @Override
    public int getMajorVersion() {
        return 1;
    }

    @Override
    public int getMinorVersion() {
        return 0;
    }

    @Override
    public boolean jdbcCompliant() {
        return false;
    }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
