/*
 * Supplies a java.sql.Driver, created on first use, in one of two ways. With a class name, the
 * class is instantiated through ReflectionUtil. With a DatabaseDriverConfiguration, the class is
 * loaded in a new URLClassLoader over the configured class path, whose parent is
 * ClassLoaderUtil.getParentClassLoader(). The constructor that ran decides which of
 * driverClassName and configuration is set, and that choice routes both getDriverClassName and
 * createDriver. Failures surface as DatabaseDriverException carrying the class name and, on the
 * configuration route, the URLs.
 */
package com.garnolor.dqc.commons.sql;

import com.garnolor.dqc.commons.classloader.ClassLoaderUtil;
import com.garnolor.dqc.commons.util.ClassPathUtil;
import com.garnolor.dqc.commons.util.reflect.ReflectionException;
import com.garnolor.dqc.commons.util.reflect.ReflectionUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.Driver;
import java.text.MessageFormat;
import java.util.Arrays;

/**
 * Simple implementation of the {@link IDatabaseDriver} that serves as a provider of a {@link Driver}.
 */
public class DatabaseDriver implements IDatabaseDriver {

    private final String driverClassName;
    private final DatabaseDriverConfiguration configuration;
    /**
     * Null until the first successful getDriver; a failed creation leaves it null, so the next
     * call tries again.
     */
    private Driver driver;

    /**
     * driverClassName stays null, so the class name and class path are always read from the
     * configuration.
     */
    public DatabaseDriver(DatabaseDriverConfiguration configuration) {
        super();
        this.configuration = configuration;
        this.driverClassName = null;
    }

    /**
     * configuration stays null, so getConfiguration returns null for drivers built this way.
     */
    public DatabaseDriver(String driverClassName) {
        super();
        this.driverClassName = driverClassName;
        this.configuration = null;
    }

    @Override
    public Driver getDriver() throws DatabaseDriverException {
        // Creates lazily and then reuses the same Driver instance on later calls.
        if(driver == null) {
            driver = createDriver();
        }
        return driver;
    }

    @Override
    public DatabaseDriverConfiguration getConfiguration() {
        return configuration;
    }

    @Override
    public String getDriverClassName() {
        // A directly given class name takes precedence; otherwise the name comes from the
        // configuration.
        if(driverClassName != null) {
            return driverClassName;
        }else {
            return configuration.getDriverClassName();
        }
    }

    private Driver createDriver() throws DatabaseDriverException {
        if(driverClassName != null) {
            return createFromDriverClassName();
        }else {
            return createFromConfiguration();
        }
    }

    private Driver createFromDriverClassName() throws DatabaseDriverException {
        try {
            return ReflectionUtil.createClassInstance(driverClassName, Driver.class);
        } catch (ReflectionException e) {
            // The doubled quotes in the pattern make MessageFormat print the class name inside
            // single quotes.
            throw new DatabaseDriverException(MessageFormat.format("Failed to instantiate database driver ''{0}''", getDriverClassName()), e);
        }
    }

    private Driver createFromConfiguration() throws DatabaseDriverException {
        URL[] urls = getConfigurationClassPathUrls();
        try {
            // A new class loader is built on each creation attempt; after a success the cached
            // driver means no further loaders are created.
            URLClassLoader classLoader = new URLClassLoader(urls, ClassLoaderUtil.getParentClassLoader());
            return ReflectionUtil.createClassInstance(configuration.getDriverClassName(), Driver.class, classLoader);
        } catch(ReflectionException e) {
            throw new DatabaseDriverException(MessageFormat.format("Failed to instantiate database driver ''{0}'' from URLs ''{1}''", getDriverClassName(), Arrays.toString(urls)), e);
        }
    }

    private URL[] getConfigurationClassPathUrls() throws DatabaseDriverException {
        try {
            // The configuration's class path is never null (an empty array when none was given); a
            // MalformedURLException from expanding it is rethrown as DatabaseDriverException.
            return ClassPathUtil.expandClassPathToUrls(configuration.getClassPath());
        } catch (MalformedURLException e) {
            throw new DatabaseDriverException(MessageFormat.format("Failed to instantiate database driver ''{0}'' due to malformed URLs in ''{1}''", getDriverClassName(), Arrays.toString(configuration.getClassPath())), e);
        }
    }

}
