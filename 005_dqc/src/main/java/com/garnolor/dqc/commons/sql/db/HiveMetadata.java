/*
 * Driver metadata for Hive connections. The provider recognizes them by the exact class name of
 * the driver's DatabaseMetaData object, either the Apache Hive class or the same name under a
 * com.garnolor.external prefix, rather than by URL. The metadata handed to the superclass is a
 * dynamic proxy that fixes a few answers and delegates the rest. Connections are wrapped in
 * HiveConnectionWrap.
 */
package com.garnolor.dqc.commons.sql.db;

import com.garnolor.dqc.commons.sql.IDriverMetadata;
import com.garnolor.dqc.commons.sql.impl.DbBasedDriverMetadata;
import com.garnolor.dqc.commons.sql.wrap.HiveConnectionWrap;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;

public class HiveMetadata extends DbBasedDriverMetadata {

    public static IDriverMetadataProvider PROVIDER = new Provider();

    public HiveMetadata(Connection connection) throws SQLException {
        this(connection, connection.getMetaData());
    }

    public HiveMetadata(Connection connection, DatabaseMetaData metaData) throws SQLException {
        // The proxy is built before the superclass constructor receives the metadata, so
        // everything the base class reads already sees the overridden values.
        super(connection, createDatabaseMetaData(metaData));
    }

    @Override
    public String getType() {
        return "HIVE";
    }

    @Override
    public boolean hasTruncateTable() {
        return false;
    }

    @Override
    public String getDefaultSchemaName() throws SQLException {
        return "";
    }

    @Override
    public String quoteIdentifier(String identifier) {
        // A space quote character is treated as no quoting, so the identifier comes back
        // unchanged; for example, orders stays orders.
        if (quoteChar == ' ') return identifier;
        return super.quoteIdentifier(identifier);
    }

    @Override
    public Connection wrapConnection(Connection delegate) throws SQLException {
        return new HiveConnectionWrap(delegate);
    }

    private static DatabaseMetaData createDatabaseMetaData(DatabaseMetaData metaData) {
        // The proxy implements only DatabaseMetaData and uses the driver metadata's class loader,
        // so it cannot be cast to the driver's own metadata class.
        return (DatabaseMetaData) Proxy.newProxyInstance(
                metaData.getClass().getClassLoader(),
                new Class[] { DatabaseMetaData.class },
                new DatabaseMetaDataInvocationHandler(metaData));
    }

    private static class Provider implements IDriverMetadataProvider {
        @Override
        public IDriverMetadata getMetadata(Connection connection, DatabaseMetaData metaData) throws SQLException {
            // The match is on the exact class name, so a subclass or another wrapper of the driver
            // metadata is not recognized and null is returned.
            String className = metaData.getClass().getName();
            if ("org.apache.hive.jdbc.HiveDatabaseMetaData".equals(className) || 
                "com.garnolor.external.org.apache.hive.jdbc.HiveDatabaseMetaData".equals(className)){
                return new HiveMetadata(connection, metaData);
            } else {
                return null;
            }
        }
    }

    /**
     * Overrides selected values reported by the Hive driver metadata, delegates everything else.
     */
    private static class DatabaseMetaDataInvocationHandler implements InvocationHandler {

        private final DatabaseMetaData delegate;

        public DatabaseMetaDataInvocationHandler(DatabaseMetaData delegate) {
            this.delegate = delegate;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            String methodName = method.getName();
            // Overrides match on method name alone, so every overload of that name gets the fixed
            // answer. For example, getMaxTableNameLength yields 0, which JDBC treats as no known
            // limit, and getURL yields null.
            switch (methodName) {
                case "getURL":
                    return null;
                case "getSQLKeywords":
                    return "";
                case "getUserName":
                    return "";
                case "isCatalogAtStart":
                    return false;
                case "getMaxTableNameLength":
                    return 0;
                case "storesMixedCaseIdentifiers":
                    return true;
                default:
                    // Exceptions thrown by the driver arrive wrapped in InvocationTargetException
                    // and are rethrown unwrapped.
                    try {
                        return method.invoke(this.delegate, args);
                    } catch (InvocationTargetException e) {
                        // If the wrapper has no cause, the InvocationTargetException itself is
                        // thrown.
                        throw e.getCause() != null ? e.getCause() : e;
                    }
            }
        }
    }
}
