package com.garnolor.dqc.commons.sql.db;

import com.garnolor.dqc.commons.sql.IDriverMetadata;
import com.garnolor.dqc.commons.sql.impl.DbBasedDriverMetadata;
import com.garnolor.dqc.commons.sql.impl.DriverMetadataProviderBase;
import com.garnolor.dqc.commons.util.sql.SqlUtils;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;

/**
 * Driver metadata for AWS Redshift databases.
 */
public class RedshiftMetadata extends DbBasedDriverMetadata {

    /** JDBC URL scheme */
    public static final String URL_START = "jdbc:redshift:";

    public static IDriverMetadataProvider PROVIDER = new RedshiftMetadata.Provider();

    /**
     * Creates instance for given connection.
     * @param connection database connection
     * @throws SQLException if metadata cannot be obtained
     */
    public RedshiftMetadata(Connection connection) throws SQLException {
        this(connection, connection.getMetaData());
    }

    /**
     * Creates instance for given connection and metadata.
     * @param connection database connection
     * @param metaData database metadata
     * @throws SQLException if metadata cannot be obtained
     */
    public RedshiftMetadata(Connection connection, DatabaseMetaData metaData) throws SQLException {
        super(connection, metaData);
    }

    @Override
    public String getType() {
        return "REDSHIFT";
    }

    @Override
    public boolean hasTruncateTable() {
        return true;
    }

    @Override
    public String getDefaultSchemaName() throws SQLException {
        // The value is fetched once per instance and cached, so later changes to search_path are
        // not reflected.
        if (schemaName == null) {
            schemaName = SqlUtils.fetchSingleRowValue(connection, "select current_schema()", String.class);
        }
        return schemaName;
    }

    /**
     * Metadata provider for Redshift.
     */
    private static class Provider extends DriverMetadataProviderBase {
        @Override
        protected boolean isApplicable(String url, String product, DatabaseMetaData meta)  {
            // A null URL can never match, so a connection without a URL is left to other
            // providers.
            if (url == null) {
                return false;
            }
            // The URL is lower-cased before matching, so "JDBC:REDSHIFT:" also matches. Matching
            // is by URL prefix, not by product name, because the product name reported by the
            // database is not used here.
            return url.toLowerCase().startsWith(URL_START);
        }

        @Override
        protected IDriverMetadata createMetadata(Connection connection, DatabaseMetaData metaData) throws SQLException {
            return new RedshiftMetadata(connection, metaData);
        }
    }
}
