/*
 * Driver metadata for MariaDB connections that keeps all behaviour inherited from MysqlMetadata
 * except the reported type; its provider claims a connection by JDBC URL prefix and builds an
 * instance from it.
 */
package com.garnolor.dqc.commons.sql.db;

import com.garnolor.dqc.commons.sql.IDriverMetadata;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;

public class MariadbMetadata extends MysqlMetadata {

    public static IDriverMetadataProvider PROVIDER = new Provider();

    private static class Provider extends MysqlMetadata.Provider {

        @Override
        protected boolean isApplicable(String url, String product, DatabaseMetaData meta) {
            // A null URL gives false instead of throwing.
            if (url == null) {
                return false;
            } else {
                return url.startsWith("jdbc:mariadb:");
            }
        }

        @Override
        protected IDriverMetadata createMetadata(Connection connection, DatabaseMetaData metaData) throws SQLException {
            return new MariadbMetadata(connection, metaData);
        }
    }

    public MariadbMetadata(Connection connection) throws SQLException {
        // Reads the metadata from the connection and delegates, so both constructors reach the
        // same super call.
        this(connection, connection.getMetaData());
    }

    public MariadbMetadata(Connection connection, DatabaseMetaData metaData) throws SQLException {
        super(connection, metaData);
    }

    @Override
    public String getType() {
        return "MARIADB";
    }

}
