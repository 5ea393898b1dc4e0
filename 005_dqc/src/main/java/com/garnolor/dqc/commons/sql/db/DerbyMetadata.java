/*
 * Driver metadata for Derby connections, chosen when the JDBC URL starts with jdbc:derby:. It
 * reports no default catalog, no TRUNCATE TABLE, lazy structure loading and a fixed maximum
 * VARCHAR size. The default schema is read once with "values current schema". Sequence existence
 * is checked against the system catalogs, and ids come from NEXT VALUE FOR.
 */
package com.garnolor.dqc.commons.sql.db;

import com.garnolor.dqc.commons.sql.IDriverMetadata;
import com.garnolor.dqc.commons.sql.impl.DbBasedDriverMetadata;
import com.garnolor.dqc.commons.sql.impl.DriverMetadataProviderBase;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.sql.SqlUtils;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class DerbyMetadata extends DbBasedDriverMetadata {

    public static IDriverMetadataProvider PROVIDER = new Provider();

    public DerbyMetadata(Connection connection) throws SQLException {
        this(connection, connection.getMetaData());
    }

    public DerbyMetadata(Connection connection, DatabaseMetaData metaData) throws SQLException {
        super(connection, metaData);
    }

    @Override
    public String getType() {
        return "DERBY";
    }

    @Override
    public String getDefaultCatalogName() throws SQLException {
        return null;
    }

    @Override
    public int getMaxVarcharSize() {
        return 32672;
    }

    @Override
    public String getDefaultSchemaName() throws SQLException {
        // Unlike DB2, the cached value is returned untrimmed. A null result is queried again on
        // every call.
        if (this.schemaName == null) {
            this.schemaName = SqlUtils.fetchSingleRowValue(connection, "values current schema", String.class);
        }
        return this.schemaName;
    }

    private static class Provider extends DriverMetadataProviderBase {
        @Override
        protected boolean isApplicable(String url, String product, DatabaseMetaData meta) {
            if (url == null) return false;
            return url.startsWith("jdbc:derby:");
        }

        @Override
        protected IDriverMetadata createMetadata(Connection connection, DatabaseMetaData metaData) throws SQLException {
            return new DerbyMetadata(connection, metaData);
        }
    }

    @Override
    public boolean supportsLazyStructureLoading() {
        return true;
    }

    @Override
    public boolean hasTruncateTable() {
        return false;
    }

    @Override
    public boolean objectExists(String name, String type) throws SQLException {
        // Only the exact, case-sensitive type string SEQUENCE uses the catalog query. Any other
        // type, including null, falls through to the inherited check.
        if (type != null && type.equals("SEQUENCE")) {
            PreparedStatement ps = connection.prepareStatement("SELECT * FROM SYS.SYSSEQUENCES SEQ JOIN SYS.SYSSCHEMAS SCH ON SEQ.SCHEMAID = SCH.SCHEMAID " +
                    "WHERE SEQ.SEQUENCENAME=? AND SCH.SCHEMANAME=CURRENT SCHEMA");
            try {
                // The query compares names with =, and Derby stores unquoted identifiers in upper
                // case, so the name is upper-cased first; for example, "orders_seq" matches
                // ORDERS_SEQ. Only sequences in the current schema count.
                ps.setString(1, name.toUpperCase());
                ResultSet rs = ps.executeQuery();
                try {
                    // The sequence exists if the join returns at least one row.
                    return rs.next();
                } finally {
                    rs.close();
                }
            } finally {
                ps.close();
            }
        } else {
            return super.objectExists(name, type);
        }
    }

    @Override
    public long nextId(String sequenceName) throws SQLException {
        // The name is upper-cased and spliced into the statement text. For example,
        // nextId("id_seq") runs VALUES(NEXT VALUE FOR ID_SEQ).
        PreparedStatement ps = connection.prepareStatement("VALUES(NEXT VALUE FOR " + sequenceName.toUpperCase() + ")");
        try {
            ResultSet rs = ps.executeQuery();
            try {
                // An empty result is reported through AssertUtil.assertTrue with this message
                // instead of reading a missing row.
                AssertUtil.assertTrue(rs.next(), "Failed to retrieve value from a sequence");
                return rs.getLong(1);
            } finally {
                rs.close();
            }
        } finally {
            ps.close();
        }
    }
}
