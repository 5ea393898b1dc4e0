/*
 * Opens JDBC connections from one DataSourceConfiguration and one IDatabaseDriver, whose Driver is
 * obtained once in the constructor and reused for every connection. Each getConnection call builds
 * a new configuration context and user/password configuration and lets each registered configurer
 * that supports the context adjust it. It then assembles driver properties and the URL and calls
 * Driver.connect under the driver's class loader. The log writer methods throw, the login timeout
 * is ignored, and unwrap/isWrapperFor only consider this object itself.
 */
package com.garnolor.dqc.commons.sql.util;

import com.garnolor.dqc.commons.sql.DataSourceConfiguration;
import com.garnolor.dqc.commons.sql.DatabaseDriverException;
import com.garnolor.dqc.commons.sql.IDatabaseDriver;
import com.garnolor.dqc.commons.sql.config.ConnectionConfigurerRegistry;
import com.garnolor.dqc.commons.sql.config.DefaultConnectionConfiguration;
import com.garnolor.dqc.commons.sql.config.DefaultConnectionConfigurationContext;
import com.garnolor.dqc.commons.sql.config.IConnectionConfiguration;
import com.garnolor.dqc.commons.sql.config.IConnectionConfigurationContext;
import com.garnolor.dqc.commons.sql.config.IConnectionConfigurer;
import com.garnolor.dqc.commons.sql.config.IConnectionCreationContext;
import com.garnolor.dqc.commons.util.StringUtil;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.Map;
import java.util.Properties;
import java.util.function.Predicate;
import java.util.logging.Logger;

import javax.sql.DataSource;

/**
 * Simple {@link DataSource} implementation for creating database connections.
 */
public class SimpleDataSource implements DataSource {

    /**
     * Database driver
     */
    private final IDatabaseDriver databaseDriver;

    /**
     * Configuration
     */
    private final DataSourceConfiguration config;

    /**
     * Instantiated SQL driver obtained from the database driver
     */
    private final Driver driver;

    /**
     * Creates the simple data source.
     *
     * @param config         set of parameters for connecting to the database
     * @param databaseDriver database driver
     */
    public SimpleDataSource(DataSourceConfiguration config, IDatabaseDriver databaseDriver) {
        this.config = config;
        this.databaseDriver = databaseDriver;
        try {
            // Fetched once here, so a driver that cannot be instantiated stops construction; the
            // checked DatabaseDriverException becomes an unchecked IllegalStateException naming
            // the driver class.
            this.driver = databaseDriver.getDriver();
        } catch (DatabaseDriverException ex) {
            throw new IllegalStateException(MessageFormat.format("Failed to instantiate database driver ''{0}''",
                    databaseDriver.getDriverClassName()), ex);
        }
    }

    /**
     * @see java.sql.DriverManager#getConnection(String, String, String)
     */
    @Override
    public Connection getConnection() throws SQLException {
        // Uses the credentials stored in the configuration; either may be null, and getProperties
        // then puts an empty string for it.
        return getConnection(config.getUser(), config.getPassword());
    }

    /**
     * Tries to establish connection with specified database
     *
     * @param user     user to be used
     * @param password password to be used
     * @return connection to specified database
     * @throws SQLException if something went wrong
     * @see java.sql.DriverManager#getConnection(String, String, String)
     */
    @Override
    public Connection getConnection(String user, String password) throws SQLException {
        // The context and configuration objects handed to configurers are new on every call.
        IConnectionConfigurationContext configurationContext = new DefaultConnectionConfigurationContext(config, databaseDriver);
        IConnectionConfiguration configuration = new DefaultConnectionConfiguration(user, password);


        return getConnection(configurationContext, configuration);
    }

    /**
     * @see DataSource#getLogWriter()
     */
    @Override
    public PrintWriter getLogWriter() throws SQLException {
        throw new IllegalStateException("Unsupported operation");
    }

    /**
     * @see DataSource#getLoginTimeout()
     */
    @Override
    public int getLoginTimeout() throws SQLException {
        // Always reports 0, since setLoginTimeout discards its argument.
        return 0;
    }

    /**
     * @see DataSource#setLogWriter(PrintWriter)
     */
    @Override
    public void setLogWriter(PrintWriter out) throws SQLException {
        throw new IllegalStateException("Unsupported operation");
    }

    /**
     * @see DataSource#setLoginTimeout(int)
     */
    @Override
    public void setLoginTimeout(int seconds) throws SQLException {
    }

    /**
     * Returns map of additional connection parameters
     *
     * @return connection parameters
     */
    public Map<String, String> getConnectionParameters() {
        return config.createConnectionParameters();
    }

    /**
     * Returns configuration of the data source
     *
     * @return config of the data source
     */
    public DataSourceConfiguration getConfiguration() {
        return config;
    }

    /**
     * Returns database driver for this data source
     *
     * @return the database driver
     */
    public IDatabaseDriver getDatabaseDriver() {
        return databaseDriver;
    }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(this.getClass().getName() + ".getParentLogger() not implemented");
    }

    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException {
        try {
            return iface.cast(this);
        } catch (ClassCastException cce) {
            throw new SQLException("No object found that implements the interface " + iface.getName());
        }
    }

    @Override
    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        return iface.isInstance(this);
    }

    /**
     * Configurers run first, and only afterwards are properties, URL and creation context read
     * from the configuration, so whatever a configurer sets there applies to this connection.
     */
    private Connection getConnection(IConnectionConfigurationContext configurationContext, IConnectionConfiguration configuration) throws SQLException {
        for (IConnectionConfigurer connectionConfigurer : ConnectionConfigurerRegistry.getInstance().getConfigurers(configurationContext)) {
            // The registry's list is still filtered here: a configurer whose supports returns
            // false is skipped.
            if (connectionConfigurer.supports(configurationContext)) {
                connectionConfigurer.configure(configurationContext, configuration);
            }
        }

        final Properties properties = getProperties(configuration);
        final String url = getUrl(configuration);

        IConnectionCreationContext connectionCreationContext = configuration.getConnectionCreationContext();

        // The context class loader is switched to the loader that defined the driver's class, so
        // driver code that resolves classes or resources through the context loader finds its own;
        // the finally block restores the previous loader after success or any exception from
        // connect.
        Thread currThread = Thread.currentThread();
        ClassLoader oldCl = currThread.getContextClassLoader();
        try {
            ClassLoader currentLoader  = driver.getClass().getClassLoader();
            currThread.setContextClassLoader(currentLoader);

            final Connection conn;
            // Without a creation context the driver connects directly; otherwise the connect call
            // is passed to the context's run, and its result is used.
            if (connectionCreationContext == null) {
                conn = driver.connect(url, properties);
            } else {
                conn = connectionCreationContext.run(() -> driver.connect(url, properties));
            }
            // Under the JDBC Driver contract connect returns null when the driver does not accept
            // the URL; that becomes an SQLException naming the driver class and URL.
            if (conn == null) {
                throw new SQLException(MessageFormat.format("Driver ''{0}'' does not support URL ''{1}''.", driver.getClass().getName(), url));
            }
            return conn;
        } finally {
            currThread.setContextClassLoader(oldCl);
        }
    }

    private String getUrl(IConnectionConfiguration configuration) {
        String url = config.getUrl();
        Collection<String> urlParameters = configuration.getUrlParameters();
        if (!urlParameters.isEmpty()) {
            if (!url.endsWith(";")) {
                url = url + ";";
            }
            url = url + StringUtil.join(urlParameters, ";");
        }
        return url;
    }

    /**
     * Later puts overwrite earlier keys, so configuration properties beat secret params, which
     * beat params, which beat the user and password set first; a "user" entry in params replaces
     * the credential.
     */
    private Properties getProperties(IConnectionConfiguration configuration) {
        final Properties properties = new Properties();
        properties.put("user", StringUtil.nvl(configuration.getUser(), ""));
        properties.put("password", StringUtil.nvl(configuration.getPassword(), ""));

        addToProperties(config.getParams(), properties);
        addToProperties(config.getSecretParams(), properties);
        addToProperties(configuration.getProperties(), properties);

        return properties;
    }

    /**
     * Keys starting with "ata.jdbc." are dropped from every map and a null map adds nothing;
     * Properties is a Hashtable, so a null value in a map makes put throw NullPointerException.
     */
    private void addToProperties(Map<String, String> params, Properties properties) {
        Predicate<String> hasAtaPrefix = key -> key.startsWith("ata.jdbc.");
        if (params != null) {
            params.keySet().stream().filter(hasAtaPrefix.negate()).forEach(key -> properties.put(key, params.get(key)));
        }
    }
}
