/*
 * Driver metadata for DB2 connections, chosen when the JDBC URL starts with jdbc:db2:. It reports
 * no default catalog, no TRUNCATE TABLE and lazy structure loading. The default schema is fetched
 * once from current_schema and returned trimmed. Ids come from a table that emulates a sequence,
 * not from a database sequence.
 */
package com.garnolor.dqc.commons.sql.db;

import com.garnolor.dqc.commons.sql.IDriverMetadata;
import com.garnolor.dqc.commons.sql.impl.DbBasedDriverMetadata;
import com.garnolor.dqc.commons.sql.impl.DriverMetadataProviderBase;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.sql.SqlUtils;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class Db2Metadata extends DbBasedDriverMetadata {

    public static IDriverMetadataProvider PROVIDER = new Provider();

    public Db2Metadata(Connection connection) throws SQLException {
        this(connection, connection.getMetaData());
    }

    public Db2Metadata(Connection connection, DatabaseMetaData metaData) throws SQLException {
        super(connection, metaData);
    }

    @Override
    public String getType() {
        return "DB2";
    }

    @Override
    public String getDefaultCatalogName() throws SQLException {
        return null;
    }

    @Override
    public String getDefaultSchemaName() throws SQLException {
        // Same caching as for AS400: a blank schema is cached and returned as null, while a null
        // result is queried again on the next call.
        if (schemaName == null) {
            schemaName = SqlUtils.fetchSingleRowValue(connection, "select current_schema from sysibm.sysdummy1", String.class);
        }
        return StringUtil.trimToNull(schemaName);
    }

    private static class Provider extends DriverMetadataProviderBase {
        @Override
        protected boolean isApplicable(String url, String product, DatabaseMetaData meta) {
            if (url == null) return false;
            return url.startsWith("jdbc:db2:");
        }

        @Override
        protected IDriverMetadata createMetadata(Connection connection, DatabaseMetaData metaData) throws SQLException {
            return new Db2Metadata(connection, metaData);
        }
    }

    @Override
    public boolean supportsLazyStructureLoading() {
        return true;
    }

    @Override
    public long nextId(String sequenceName) throws SQLException {
        // Inserting a row of DEFAULT values makes the identity column generate the next key, which
        // is read back through getGeneratedKeys. sequenceName is spliced into the statement text,
        // so it must be a plain table name.
        PreparedStatement ps = connection.prepareStatement("INSERT INTO "+sequenceName+" VALUES (DEFAULT)", Statement.RETURN_GENERATED_KEYS);
        try {
            ps.executeUpdate();

            ResultSet rs = ps.getGeneratedKeys();
            try {
                // Each call adds one row to the table. For example, if the last generated key was
                // 41 and the identity increments by 1, the next call returns 42.
                if (rs.next()) {
                    return rs.getLong(1);
                } else {
                    // Callers get an IllegalStateException here rather than an SQLException.
                    throw new IllegalStateException("Insert into sequence table " + sequenceName +
                        " did not return any generated key. Make sure that the column is declared as BIGINT GENERATED ALWAYS AS IDENTITY");
                }
            } finally {
                rs.close();
            }
        } finally {
            // Both closes sit in finally blocks, so the result set and the statement are released
            // even when the insert or the key read fails.
            ps.close();
        }
    }

    @Override
    public boolean hasTruncateTable() {
        return false;
    }
}
