/*
 * Driver metadata for H2 connections. Its provider matches on the product name "H2", ignoring
 * case, and never looks at the URL. The default schema is the fixed PUBLIC, with no catalog and a
 * fixed maximum VARCHAR size. Sequence existence is checked in INFORMATION_SCHEMA, and ids come
 * from nextval.
 */
package com.garnolor.dqc.commons.sql.db;

import com.garnolor.dqc.commons.sql.IDriverMetadata;
import com.garnolor.dqc.commons.sql.impl.DbBasedDriverMetadata;
import com.garnolor.dqc.commons.sql.impl.DriverMetadataProviderBase;
import com.garnolor.dqc.commons.util.AssertUtil;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class H2Metadata extends DbBasedDriverMetadata {

    public static IDriverMetadataProvider PROVIDER = new Provider();

    public H2Metadata(Connection connection) throws SQLException {
        this(connection, connection.getMetaData());
    }

    public H2Metadata(Connection connection, DatabaseMetaData metaData) throws SQLException {
        super(connection, metaData);
    }

    @Override
    public String getType() {
        return "H2";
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
        // PUBLIC is returned without asking the connection, so a session whose current schema was
        // changed still reports PUBLIC.
        return "PUBLIC";
    }

    private static class Provider extends DriverMetadataProviderBase {
        @Override
        protected boolean isApplicable(String url, String product, DatabaseMetaData meta) {
            // detected by the product name, not by the URL
            if ("H2".equalsIgnoreCase(product)) {
                return true;
            } else {
                return false;
            }
        }

        @Override
        protected IDriverMetadata createMetadata(Connection connection, DatabaseMetaData metaData) throws SQLException {
            return new H2Metadata(connection, metaData);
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
        if (type != null && type.equals("SEQUENCE")) {
            // Both sides go through upper(), so the name matches in any letter case. Only
            // sequences in the current catalog and schema count. Unlike the Derby version, the
            // name is bound unchanged.
            String sql = "select * from INFORMATION_SCHEMA.SEQUENCES WHERE SEQUENCE_CATALOG=CURRENT_CATALOG() AND SEQUENCE_SCHEMA=CURRENT_SCHEMA() AND upper(SEQUENCE_NAME)=upper(?)";
            PreparedStatement ps = connection.prepareStatement(sql);
            try {
                ps.setString(1, name);
                ResultSet rs = ps.executeQuery();
                try {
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
        // The sequence name is spliced in unchanged, not upper-cased. For example,
        // nextId("id_seq") runs select id_seq.nextval from dual, and H2 resolves the unquoted name
        // itself.
        PreparedStatement nextIdStatement = connection.prepareStatement("select " + sequenceName + ".nextval from dual");
        ResultSet rs = null;
        try {
            rs = nextIdStatement.executeQuery();
            try {
                // An empty result is reported through AssertUtil.assertTrue rather than reading a
                // missing row.
                AssertUtil.assertTrue(rs.next(), "Failed to retrieve value from a sequence");
                return rs.getLong(1);
            } finally {
                rs.close();
            }
        } finally {
            nextIdStatement.close();
        }
    }
}
