/*
 * Describes Sybase IQ connections: the shared provider accepts only the exact product name "Sybase
 * IQ" reached through either of the same two URL prefixes that ASE uses, and builds an instance.
 * The default schema is the session user, queried once and cached. Savepoints are reported as
 * unsupported and table truncation as available.
 */
package com.garnolor.dqc.commons.sql.db;

import com.garnolor.dqc.commons.sql.IDriverMetadata;
import com.garnolor.dqc.commons.sql.impl.DbBasedDriverMetadata;
import com.garnolor.dqc.commons.sql.impl.DriverMetadataProviderBase;
import com.garnolor.dqc.commons.util.sql.SqlUtils;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;

public class SybaseIqMetadata extends DbBasedDriverMetadata {


    public static IDriverMetadataProvider PROVIDER = new Provider();

    public SybaseIqMetadata(final Connection connection) throws SQLException {
        this(connection, connection.getMetaData());
    }

    public SybaseIqMetadata(final Connection connection, final DatabaseMetaData metaData) throws SQLException {
        super(connection, metaData);
    }

    @Override
    public String getType() {
        return "SYBASE_IQ";
    }

    private static class Provider extends DriverMetadataProviderBase {
        @Override
        protected boolean isApplicable(String url, String product, DatabaseMetaData meta) {
            // The match is case-sensitive, and a null URL is rejected even when the product name
            // fits.
            if ("Sybase IQ".equals(product)) {
                if (url == null) {
                    return false;
                }
                return url.startsWith("jdbc:jtds:sybase:") || url.startsWith("jdbc:sybase:tds:");
            }

            return false;
        }

        @Override
        protected IDriverMetadata createMetadata(Connection connection, DatabaseMetaData metaData) throws SQLException {
            return new SybaseIqMetadata(connection, metaData);
        }
    }

    @Override
    public boolean supportsSavepoints() throws SQLException {
        return false;
    }

    @Override
    public String getDefaultSchemaName() throws SQLException {
        // Only the first call queries user_name(); a failing query leaves the field null, so a
        // later call retries.
        if (schemaName == null) {
            schemaName = SqlUtils.fetchSingleRowValue(
                    connection,
                    "select user_name()",
                    String.class);
        }

        return schemaName;
    }

    @Override
    public boolean hasTruncateTable() {
        return true;
    }
}
