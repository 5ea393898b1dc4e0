/*
 * Describes Sybase ASE connections to the rest of the metadata layer. The shared provider accepts
 * a connection only when both the product name and the JDBC URL prefix match, then builds an
 * instance. Schema search first runs a catalog-specific query against the system tables, built
 * from a text template and the cached default user. If that fails, it falls back to the JDBC
 * schema list, paired with every catalog. The remaining methods answer ASE-specific questions:
 * temp-table existence, identity-based ids, and optional connection wrapping.
 */
package com.garnolor.dqc.commons.sql.db;

import com.garnolor.dqc.commons.sql.IDmdSchema;
import com.garnolor.dqc.commons.sql.IDriverMetadata;
import com.garnolor.dqc.commons.sql.impl.DbBasedDriverMetadata;
import com.garnolor.dqc.commons.sql.impl.DriverMetadataProviderBase;
import com.garnolor.dqc.commons.sql.wrap.SybaseASEConnectionWrap;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.sql.SqlUtils;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class SybaseASEMetadata extends DbBasedDriverMetadata {
    // When enabled, connections are wrapped in SybaseASEConnectionWrap
    private  static boolean setLongIsSetDouble = "true".equalsIgnoreCase(System.getProperty("connector.setLongIsSetDouble", "false"));


    public static IDriverMetadataProvider PROVIDER = new Provider();

    private static final String TPARAM_CAT_NAME = ":catalogName";
    private static final String TPARAM_USR_NAME = ":userName";

    /**
     * Lists users that own at least one object in a catalog; for catalog "sales" and user "dbo" it
     * becomes "select name from sales.dbo.sysusers where uid in (select distinct uid from
     * sales.dbo.sysobjects)".
     */
    public static final String Q_SCHEMA_LOOKUP_TEMPLATE =
            "select name from :catalogName.:userName.sysusers where uid in " +
                    "(select distinct uid from :catalogName.:userName.sysobjects)";

    public SybaseASEMetadata(final Connection connection) throws SQLException {
        this(connection, connection.getMetaData());
    }

    public SybaseASEMetadata(final Connection connection, final DatabaseMetaData metaData) throws SQLException {
        super(connection, metaData);
    }

    @Override
    public String getType() {
        return "SYBASE_ASE";
    }

    @Override
    public boolean dataDefinitionCausesTransactionCommit() throws SQLException {
        return true;
    }

    private static class Provider extends DriverMetadataProviderBase {
        @Override
        protected boolean isApplicable(String url, String product, DatabaseMetaData meta) {
            // Product names are compared exactly, case included, and both conditions must hold:
            // product "ASE" with URL "jdbc:sybase:tds:host:5000" applies, while the same product
            // with a null URL does not.
            if ("Adaptive Server Enterprise".equals(product)
                    || "ASE".equals(product)
                    || "sql server".equals(product)) {
                if (url == null) {
                    return false;
                }
                return url.startsWith("jdbc:jtds:sybase:") || url.startsWith("jdbc:sybase:tds:");
            }

            return false;
        }

        @Override
        protected IDriverMetadata createMetadata(Connection connection, DatabaseMetaData metaData) throws SQLException {
            return new SybaseASEMetadata(connection, metaData);
        }
    }

    @Override
    public boolean supportsSavepoints() throws SQLException {
        return false;
    }

    @Override
    public String getDefaultSchemaName() throws SQLException {
        // The result is cached in the inherited field, so only the first call queries the server;
        // if the query throws, the field stays null and the next call tries again.
        if (schemaName == null) {
            schemaName = SqlUtils.fetchSingleRowValue(
                    connection,
                    "select user_name()",
                    String.class);
        }

        return schemaName;
    }

    private IDmdSchema[] searchSchemasJdbcGeneric(final String catalogName) throws SQLException {
        IDmdSchema[] schemas = super.searchSchemas(catalogName); // schemas loaded by JDBC; cannot tell which schema belongs to which catalog

        if (schemas == null) {
            return new IDmdSchema[0];
        }
        // Every JDBC schema name is paired with every catalog, so 2 catalogs and 3 schemas give up
        // to 6 entries; the HashSet drops only pairs that SimpleSchemaImpl considers equal.
        Set<IDmdSchema> set = new HashSet<>();
        for (String catalog : searchCatalogs()) {
            for (IDmdSchema s : schemas) {
                set.add(new SimpleSchemaImpl(catalog, s.getSchema()));
            }
        }

        return set.toArray(new IDmdSchema[set.size()]);
    }

    // This approach is more accurate - returned schemas are really related to given catalog.
    private String prepareSchemaQuery(final String catalogName, final String schemaName) {
        // Catalog is substituted first, then user name, and every occurrence of each placeholder
        // is replaced.
        String res = Q_SCHEMA_LOOKUP_TEMPLATE.replaceAll(TPARAM_CAT_NAME, catalogName);

        res = res.replaceAll(TPARAM_USR_NAME, schemaName);

        return res;
    }

    private IDmdSchema[] searchSchemasPreferred(final String catalogName) throws SQLException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        Collection<IDmdSchema> set = new HashSet<>();

        try {
            // The default schema name is used as the owner of the system tables, so the query
            // reads that user's sysusers and sysobjects in the given catalog; any SQLException
            // leaves after both resources are closed, which lets searchSchemas fall back.
            ps = connection.prepareStatement(
                    prepareSchemaQuery(catalogName, getDefaultSchemaName()));
            rs = ps.executeQuery();

            while (rs.next()) {
                set.add(new SimpleSchemaImpl(catalogName, rs.getString(1)));
            }
        } finally {
            SqlUtils.safeResultSetClose(rs);
            SqlUtils.safeStatementClose(ps);
        }

        return set.toArray(new IDmdSchema[set.size()]);
    }

    @Override
    public IDmdSchema[] searchSchemas(String catalogName) throws SQLException {
        // Any SQLException from the catalog-specific query, such as missing tables or no
        // permission, is discarded and the generic route answers instead; other exception types
        // still propagate.
        try {
            return searchSchemasPreferred(catalogName);
        } catch (SQLException e) {
            // fall back to the generic JDBC lookup
        }

        return searchSchemasJdbcGeneric(catalogName);
    }

    @Override
    public boolean supportsLazyStructureLoading() {
        return true;
    }

    @Override
    public boolean temporaryTableExists(String name) throws SQLException {
        // The "tempdb.." prefix looks the name up in tempdb under the default owner, and the whole
        // string goes through convertIdentifierToStored before binding; OBJECT_ID yields NULL for
        // an unknown object, which wasNull reports as false.
        final String fullName = "tempdb.." + name;
        try (PreparedStatement ps = connection.prepareStatement("SELECT OBJECT_ID(?)")) {
            ps.setString(1, convertIdentifierToStored(fullName));
            try (ResultSet rs = ps.executeQuery()) {
                rs.next();
                rs.getInt(1);

                return !rs.wasNull();
            }
        }
    }

    /**
     * Inserts a row into the given identity table and returns the generated key.
     */
    @Override
    public long nextId(String sequenceName) throws SQLException {
        long id;
        // The insert supplies no column values, so the named table is expected to generate its
        // identity itself; the name is placed into the SQL text as given, and the new key is read
        // from column 1 of the generated keys.
        try (PreparedStatement ps = connection
                .prepareStatement("insert into " + sequenceName + " values()", Statement.RETURN_GENERATED_KEYS)) {

            ps.executeUpdate();
            try (ResultSet rs = ps.getGeneratedKeys()) {
                AssertUtil.assertTrue(rs.next(), "Failed to obtain value of @@identity");
                id = rs.getLong(1);
            }
        }

        return id;
    }

    @Override
    public boolean hasTruncateTable() {
        return true;
    }

    @Override
    public Connection wrapConnection(Connection delegate) {
        // With the flag off, the caller gets its own connection back unchanged.
        if (setLongIsSetDouble)
            return new SybaseASEConnectionWrap(delegate);
        else
            return delegate;
    }
}
