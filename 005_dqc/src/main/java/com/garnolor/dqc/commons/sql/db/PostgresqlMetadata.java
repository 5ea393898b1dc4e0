/*
 * Supplies PostgreSQL-specific database metadata. The nested Provider builds it when the reported
 * product name is postgresql. It answers capability questions and reads the default schema,
 * sequence values and relation existence through small SQL calls. It loads column details for a
 * set of tables with one information_schema query. For bulk access it wires its own loader methods
 * into a CachedDriverMetadata. The primary-key and foreign-key loaders prepare SQL templates held
 * in static fields, and those fields are filled only by the constructor, so an instance must be
 * created before either loader runs.
 */
package com.garnolor.dqc.commons.sql.db;

import com.garnolor.dqc.commons.sql.IDmdColumn;
import com.garnolor.dqc.commons.sql.IDmdImportedKey;
import com.garnolor.dqc.commons.sql.IDmdPrimaryKey;
import com.garnolor.dqc.commons.sql.IDriverMetadata;
import com.garnolor.dqc.commons.sql.impl.CachedDriverMetadata;
import com.garnolor.dqc.commons.sql.impl.DbBasedDriverMetadata;
import com.garnolor.dqc.commons.sql.impl.DriverMetadataProviderBase;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.sql.SqlUtils;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.StringJoiner;
import java.util.stream.Collectors;

/**
 * Driver metadata for PostgreSQL databases.
 */
public class PostgresqlMetadata extends DbBasedDriverMetadata {

    /** Default fetch size for large queries on PostgreSQL. */
    protected static final int DEFAULT_FETCH_SIZE = Integer.getInteger("psqlTransactFetchSize", 1000);

    /**
     * Shared provider instance; it yields a PostgresqlMetadata only for connections whose product
     * name matches, as checked in Provider.isApplicable.
     */
    public static IDriverMetadataProvider PROVIDER = new Provider();

    /**
     * Creates instance for given connection.
     * @param connection database connection
     * @throws SQLException if metadata cannot be obtained
     */
    public PostgresqlMetadata(Connection connection) throws SQLException {
        // Reads the connection's DatabaseMetaData once and passes it to the two-argument
        // constructor.
        this(connection, connection.getMetaData());
    }

    /**
     * Creates instance for given connection and metadata.
     * @param connection database connection
     * @param metaData database metadata
     * @throws SQLException if metadata cannot be obtained
     */
    public PostgresqlMetadata(Connection connection, DatabaseMetaData metaData) throws SQLException {
        super(connection, metaData);

        // The setter lambdas write into the static template fields, so the loaded SQL is shared by
        // every instance and later read by getPrimaryKeysForSchema and getImportedKeysForSchema.
        initTemplate(Q_READ_PK_COLS_TMPL, FILE_QRY_PK_COLUMNS, x -> Q_READ_PK_COLS_TMPL = x, PostgresqlMetadata.class);
        initTemplate(Q_READ_FK_COLS_TMPL, FILE_QRY_FK_COLUMNS, x -> Q_READ_FK_COLS_TMPL = x, PostgresqlMetadata.class);
    }

    @Override
    public String getType() {
        return "POSTGRESQL";
    }

    @Override
    public String getDefaultCatalogName() throws SQLException {
        // No default catalog is reported; getColumnsForTables uses current_database() for the
        // catalog filter instead.
        return null;
    }

    @Override
    public String getDefaultSchemaName() throws SQLException {
        // Lazily cached: the first call runs current_schema() and later calls reuse the stored
        // value without asking the server again.
        if (schemaName == null) {
            schemaName = SqlUtils.fetchSingleRowValue(connection, "select current_schema()", String.class);
        }

        return schemaName;
    }

    /**
     * Metadata provider for PostgreSQL.
     */
    private static class Provider extends DriverMetadataProviderBase {

        @Override
        protected boolean isApplicable(String url, String product, DatabaseMetaData meta)  {
            // Matches on the product name alone, case-insensitively (for example "PostgreSQL");
            // the URL and metadata arguments are ignored.
            return "postgresql".equalsIgnoreCase(product);
        }

        @Override
        protected IDriverMetadata createMetadata(Connection connection, DatabaseMetaData metaData) throws SQLException {
            return new PostgresqlMetadata(connection, metaData);
        }
    }

    @Override
    public boolean supportsLazyStructureLoading() {
        return true;
    }

    @Override
    public boolean requiresTransactionForLargeData() {
        // Tells callers to wrap large reads in a transaction; the PostgreSQL JDBC driver applies a
        // fetch size only when auto-commit is off.
        return true;
    }

    @Override
    public int getDefaultBigDataFetchingSize() {
        // Taken from the system property psqlTransactFetchSize, read once at class load, falling
        // back to 1000 when the property is unset or not an integer.
        return DEFAULT_FETCH_SIZE;
    }

    @Override
    public long nextId(String sequenceName) throws SQLException {
        // The sequence name is bound as a parameter rather than concatenated into the SQL text.
        try (PreparedStatement ps = connection.prepareStatement("select nextval(?)")) {
            ps.setString(1, sequenceName);
            try (ResultSet rs = ps.executeQuery()) {
                // An empty result fails the assertion with this message instead of reaching
                // getLong on a missing row.
                AssertUtil.assertTrue(rs.next(), "Failed to retrieve value from a sequence");
                return rs.getLong(1);
            }
        }
    }

    @Override
    public boolean hasTruncateTable() {
        return true;
    }

    @Override
    public boolean temporaryTableExists(String name) throws SQLException {
        // to_regclass yields SQL NULL rather than an error when the name does not resolve, so the
        // query always returns exactly one row; the name is first passed through
        // convertIdentifierToStored.
        try (PreparedStatement ps = connection.prepareStatement("SELECT to_regclass(?)")) {
            ps.setString(1, convertIdentifierToStored(name));
            try (ResultSet rs = ps.executeQuery())  {
                rs.next();
                rs.getString(1);
                // wasNull reports on the value just read by getString, so the result is true
                // whenever the name resolved to a relation.
                return !rs.wasNull();
            }
        }
    }

    @Override
    public Map<String, Collection<IDmdColumn>> getColumnsForTables(String catalog, String schema,
            Collection<String> tableNames) throws SQLException {
        // Returns early without querying; an empty list would otherwise produce "IN ()", which is
        // not valid SQL.
        if (tableNames.isEmpty())   {
            return Collections.emptyMap();
        }
        // retrieve column information from information_schema
        StringBuilder sqlSelect = new StringBuilder(
                "SELECT table_name, column_name, udt_name, character_maximum_length, character_octet_length, "
                        + "numeric_precision, numeric_precision_radix, numeric_scale, datetime_precision, is_nullable, ordinal_position "
                        + "FROM information_schema.columns "
                        + "WHERE table_catalog = ? AND table_schema = ? AND table_name IN (");
        // One placeholder per requested table; for three names the query ends with "IN (?, ?, ?)".
        StringJoiner placeHolders = new StringJoiner(", ");
        for (int i = 0; i < tableNames.size(); i++)  {
            placeHolders.add("?");
        }
        sqlSelect.append(placeHolders).append(')');
        // run query
        try (PreparedStatement ps = connection.prepareStatement(sqlSelect.toString())) {
            int paramIndex = 1;
            // The catalog argument is not used in the filter; the current database name is fetched
            // with an extra query on every call.
            ps.setString(paramIndex++, SqlUtils.fetchSingleRowValue(connection, "select current_database()", String.class));
            ps.setString(paramIndex++, schema);
            for (String tableName : tableNames) {
                ps.setString(paramIndex++, tableName);
            }
            // process result
            Map<String, Collection<IDmdColumn>> tableColumns = new HashMap<>(tableNames.size());
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    String tableName = rs.getString(1);
                    // Rows are kept only when the table name, as stored, is in the requested
                    // collection. The map key keeps the name as stored.
                    if (!tableNames.contains(tableName)) {
                        continue;
                    }
                    final String columnName = rs.getString(2);
                    final String typeName = rs.getString(3);
                    // The column type is resolved from udt_name, the underlying type name such as
                    // int4 or varchar, not from the standard data_type text.
                    final int type = resolveColumnType(typeName);
                    // Timestamps take their fractional digits from datetime_precision and other
                    // types from numeric_scale; getInt returns 0 for SQL NULL, so a varchar column
                    // gets 0 decimals.
                    final int decimals = (type == Types.TIMESTAMP ? rs.getInt(9) : rs.getInt(8));
                    // resolveSize receives the character length, octet length, numeric precision
                    // and radix, each of which is 0 when NULL for the column's type.
                    final int size = resolveSize(type, rs.getInt(4), rs.getInt(5), rs.getInt(6), rs.getInt(7));
                    final boolean nullable = rs.getBoolean(10);
                    final int ordinal = rs.getInt(11);
                    // add to tables
                    tableColumns.computeIfAbsent(tableName, x -> new ArrayList<>())
                            .add(new IDmdColumn() {
                                @Override public String getCatalog() {
                                    return catalog;
                                }

                                @Override public String getSchema() {
                                    return schema;
                                }

                                @Override public String getTableName() {
                                    return tableName;
                                }

                                @Override public String getColumnName() {
                                    return columnName;
                                }

                                @Override public int getType() {
                                    return type;
                                }

                                @Override public String getTypeName() {
                                    return typeName;
                                }

                                @Override public int getSize() {
                                    return size;
                                }

                                @Override public int getDecimals() {
                                    return decimals;
                                }

                                @Override public boolean isNullable() {
                                    return nullable;
                                }

                                @Override public int getOrd() {
                                    return ordinal;
                                }

                                @Override public String getComment() {
                                    return null;
                                }
                            });
                }   // END of while
            }
            return tableColumns;
        }
    }

    @Override
    public IDriverMetadata createDriverMetadataForBulkAccess(String catalogName, String schemaName, String[] allowedTableTypes) {
        // The cache receives method references for tables, columns, primary keys and imported
        // keys. validateCatalog is a no-op, so any catalog name is accepted, consistent with the
        // null default catalog.
        return new CachedDriverMetadata(catalogName, schemaName, allowedTableTypes, this,
                this::getTablesForSchema, this::getColumnsForSchema,
                this::getPrimaryKeysForSchema, this::getImportedKeysForSchema, null) {
            @Override
            protected void validateCatalog(String catalog) {
                // NO OP
            }
        };
    }

// BULK ACCESS METADATA SECTION -----------------------------------------------
    /** Path to template of the query of primary keys at schema */
    private static final String FILE_QRY_PK_COLUMNS = "qtmpl_postgresql_pk_columns.sql";
    /** Query template of the query for primary keys at schema */
    private static String Q_READ_PK_COLS_TMPL = null;

    /** Path to template of imported keys for a schema */
    private static final String FILE_QRY_FK_COLUMNS = "qtmpl_postgresql_fk_columns.sql";
    /** Query template of the query for imported keys for a schema */
    private static String Q_READ_FK_COLS_TMPL = null;

    /**
     * Reads primary keys defined in schema.
     * @param catalog catalog name (ignored)
     * @param schema schema name
     * @return map of PKs by table names
     * @throws SQLException  if an error occurs
     */
    protected Map<String, IDmdPrimaryKey[]> getPrimaryKeysForSchema(String catalog, String schema) throws SQLException {
        // The template takes one parameter, the schema; the catalog argument is unused. The
        // statement is closed in the finally block even when loading fails.
        PreparedStatement ps = this.connection.prepareStatement(Q_READ_PK_COLS_TMPL);
        ps.setString(1, schema);
        ps.setFetchSize(1000);
        try {
            IDmdPrimaryKey[] allPks = loadDmdObjects(ps.executeQuery(), IDmdPrimaryKey.class);
            Map<String, Collection<IDmdPrimaryKey>> allPksMap = new HashMap<>();
            for (IDmdPrimaryKey pk : allPks) {
                // Groups rows by table; LinkedList keeps row order, so rows (t1,a), (t2,x), (t1,b)
                // give t1:[a,b] and t2:[x].
                allPksMap.computeIfAbsent(pk.getTableName(), x -> new LinkedList<>()).add(pk);
            }
            // Keys come from a HashMap, so toMap never meets a duplicate key; tables without a
            // primary key are simply absent from the result.
            return allPksMap.entrySet().stream()
                    .collect(Collectors.toMap(e -> e.getKey(), e -> e.getValue().stream().toArray(IDmdPrimaryKey[]::new)));
        } finally {
            SqlUtils.safeStatementClose(ps);
        }
    }

    /**
     * Reads imported keys defined in schema.
     * @param catalog catalog name (ignored)
     * @param schema schema name
     * @return map of FK composite keys by table names
     * @throws SQLException  if an error occurs
     */
    private Map<String, IDmdImportedKey[]> getImportedKeysForSchema(String catalog, String schema) throws SQLException {
        // Same pattern as the primary-key loader, using the imported-key template with the schema
        // as its only parameter.
        PreparedStatement ps = this.connection.prepareStatement(Q_READ_FK_COLS_TMPL);
        ps.setString(1, schema);
        ps.setFetchSize(1000);

        try {
            IDmdImportedKey[] allFks = loadDmdObjects(ps.executeQuery(), IDmdImportedKey.class);
            Map<String, Collection<IDmdImportedKey>> allFksMap = new HashMap<>();
            for (IDmdImportedKey fk : allFks) {
                // Entries are grouped by the referencing (foreign-key) table name, not by the
                // referenced table.
                allFksMap.computeIfAbsent(fk.getFkTableName(), x -> new LinkedList<>()).add(fk);
            }
            // Each group is turned into an array in query order; tables with no imported keys have
            // no entry.
            return allFksMap.entrySet().stream()
                    .collect(Collectors.toMap(e -> e.getKey(), e -> e.getValue().stream().toArray(IDmdImportedKey[]::new)));

        } finally {
            SqlUtils.safeStatementClose(ps);
        }
    }
}
