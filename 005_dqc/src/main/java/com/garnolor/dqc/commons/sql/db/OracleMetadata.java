/*
 * Oracle dialect of the driver-metadata layer: it answers catalog questions through Oracle
 * dictionary views (all_objects, all_synonyms, all_tab_columns, the sequence views) and through
 * SQL templates read from classpath resources, and uses the generic JDBC DatabaseMetaData route
 * when the preferred query fails. The constructor fills the shared static template strings that
 * getColumns and the per-schema loaders later read, so an instance must exist before those run.
 * The nested Provider selects this class by product name. For bulk access, each of four per-schema
 * loaders runs one query for a whole schema and groups the rows by table, and those loaders are
 * handed to CachedDriverMetadata.
 */
package com.garnolor.dqc.commons.sql.db;

import com.garnolor.dqc.commons.sql.IDmdColumn;
import com.garnolor.dqc.commons.sql.IDmdImportedKey;
import com.garnolor.dqc.commons.sql.IDmdIndex;
import com.garnolor.dqc.commons.sql.IDmdPrimaryKey;
import com.garnolor.dqc.commons.sql.IDmdProcedure;
import com.garnolor.dqc.commons.sql.IDmdSchema;
import com.garnolor.dqc.commons.sql.IDmdTable;
import com.garnolor.dqc.commons.sql.IDriverMetadata;
import com.garnolor.dqc.commons.sql.impl.CachedDriverMetadata;
import com.garnolor.dqc.commons.sql.impl.DbBasedDriverMetadata;
import com.garnolor.dqc.commons.sql.impl.DriverMetadataProviderBase;
import com.garnolor.dqc.commons.sql.impl.MetadataTable;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.reflect.ObjectUtils;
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
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;
import java.util.function.Function;
import java.util.stream.Collectors;

public class OracleMetadata extends DbBasedDriverMetadata {

    /**
     * Both switches come from JVM system properties set to "true" (Boolean.getBoolean) and are
     * read once when the class loads, so changing the property later has no effect.
     */
    private static final boolean USE_DRIVER_QUERY_FOR_SCHEMAS = Boolean.getBoolean("jdbc.oracle.useDriverQueryForSchemas");
    private static final boolean DISABLE_LISTING_PROCEDURES = Boolean.getBoolean("jdbc.oracle.disableListingProcedures");

    /**
     * Lists every owner with at least one table, view or synonym visible to the session;
     * searchSchemasPreferred runs it.
     */
    private static final String Q_SCHEMA_LOOKUP = 
        "select distinct(owner) from all_objects where object_type = 'TABLE' or object_type='VIEW' or object_type='SYNONYM'" +
        "order by owner";

    /**
     * Finds a synonym by owner and name and yields the object it points at; resolveAlias runs it
     * once per link of a synonym chain.
     */
    private static final String Q_ALIAS = "SELECT table_owner, table_name FROM all_synonyms WHERE owner = ? AND synonym_name = ?";

    private static final String PUBLIC_SCHEMA = "PUBLIC";

    public static IDriverMetadataProvider PROVIDER =
        new Provider();

    private static final String FILE_QRY_TBL_COLUMNS = "qtmpl_oracle_table_columns.sql";
    /**
     * Holds the text loaded from the resource above and is shared by all instances; it starts null
     * and is assigned only by the setter lambda the constructor passes to initTemplate.
     */
    private static String Q_READ_TBL_COLS_TMPL = null;

    private static final String FILE_QRY_IDX_COLUMNS = "qtmpl_oracle_index_columns.sql";
    /**
     * Index-column template; getIndicesForSchema runs it with the schema as its only bound
     * parameter.
     */
    private static String Q_READ_IDX_COLS_TMPL = null;

    private static final String FILE_QRY_PK_COLUMNS = "qtmpl_oracle_pk_columns.sql";
    /**
     * Primary-key template; getPrimaryKeysForSchema runs it with only the schema bound.
     */
    private static String Q_READ_PK_COLS_TMPL = null;

    private static final String FILE_QRY_FK_COLUMNS = "qtmpl_oracle_fk_columns.sql";
    /**
     * Foreign-key template; getImportedKeysForSchema runs it in the same way.
     */
    private static String Q_READ_FK_COLS_TMPL = null;

    /**
     * Convenience constructor that takes the metadata from the connection itself.
     */
    public OracleMetadata(Connection connection) throws SQLException {
	    this(connection, connection.getMetaData());
    }

    /**
     * Each initTemplate call receives the field's current value, the resource name, a setter that
     * writes back into the static field, and this class.
     */
    public OracleMetadata(Connection connection, DatabaseMetaData metaData) throws SQLException {
        super(connection, metaData);

        initTemplate(Q_READ_TBL_COLS_TMPL, FILE_QRY_TBL_COLUMNS, x -> Q_READ_TBL_COLS_TMPL = x, OracleMetadata.class);
        initTemplate(Q_READ_IDX_COLS_TMPL, FILE_QRY_IDX_COLUMNS, x -> Q_READ_IDX_COLS_TMPL = x, OracleMetadata.class);
        initTemplate(Q_READ_PK_COLS_TMPL, FILE_QRY_PK_COLUMNS, x -> Q_READ_PK_COLS_TMPL = x, OracleMetadata.class);
        initTemplate(Q_READ_FK_COLS_TMPL, FILE_QRY_FK_COLUMNS, x -> Q_READ_FK_COLS_TMPL = x, OracleMetadata.class);
    }

    @Override
    protected String[] getTableQueryParams(String[] names) throws SQLException {
        if (names[1] == null) {
            return new String[] { null, getUserName(), names[2] };
        }

        return names;
    }

    @Override
    public boolean objectExists(String name, String type) throws SQLException {
        if (type != null && type.equals("SEQUENCE")) {
            String[] p = getTableQueryParams(parseIdentifierToStored(name));
            PreparedStatement ps;

            // When the owner is the connected user, USER_SEQUENCES needs only the name. Otherwise
            // ALL_SEQUENCES is filtered by owner as well, and that view lists only the sequences
            // the session may access.
            if (ObjectUtils.objectsEqual(getUserName(), p[1])) {
                ps = connection.prepareStatement("SELECT * FROM USER_SEQUENCES WHERE SEQUENCE_NAME=?");
                ps.setString(1, p[2]);
            } else {
                ps = connection.prepareStatement("SELECT * FROM ALL_SEQUENCES WHERE SEQUENCE_OWNER=? AND SEQUENCE_NAME=?");
                ps.setString(1, p[1]);
                ps.setString(2, p[2]);
            }

            // The nested finally blocks close the result set and then the statement even when
            // executeQuery or next throws.
            try {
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
    public int getMaxVarbinarySize() {
        return 2000;
    }
    
    @Override
    public int getMaxRowSize() {
        return 0;
    }

    @Override
    public String getType() {
        return "ORACLE";
    }

    @Override
    public String getDefaultCatalogName() throws SQLException {
        return null;
    }

    @Override
    public String getDefaultSchemaName() throws SQLException {
        if (schemaName == null) {
            schemaName = SqlUtils.fetchSingleRowValue(connection, "SELECT sys_context('USERENV','CURRENT_SCHEMA') FROM DUAL", String.class);
        }
        return schemaName;
    }

    /**
     * Chooses this class when the product name is "oracle" in any letter case; the URL and the
     * metadata are not consulted.
     */
    private static class Provider extends DriverMetadataProviderBase {
        @Override
        protected boolean isApplicable(String url, String product, DatabaseMetaData meta) {
            return "oracle".equalsIgnoreCase(product);
        }

        @Override
        protected IDriverMetadata createMetadata(Connection connection, DatabaseMetaData metaData) throws SQLException {
            return new OracleMetadata(connection, metaData);
        }
    }

    @Override
    public boolean supportsLazyStructureLoading() {
        return true;
    }

    /**
     * Returns the driver-reported schemas in their original order, with PUBLIC appended last
     * unless the driver already reported it (compared ignoring case), so PUBLIC is always in the
     * result.
     */
    private IDmdSchema[] searchSchemasGeneric() throws SQLException {
        IDmdSchema[] reported = super.searchSchemas(null);
        List<IDmdSchema> schemas = new ArrayList<IDmdSchema>();
        boolean publicReported = false;

        if (reported != null) {
            for (IDmdSchema s : reported) {
                schemas.add(s);
                if (PUBLIC_SCHEMA.equalsIgnoreCase(s.getSchema())) {
                    publicReported = true;
                }
            }
        }

        final String defCatalogName = getDefaultCatalogName();

        if (!publicReported) {
            schemas.add(
                new IDmdSchema() {
                    public String getSchema() {
                        return PUBLIC_SCHEMA;
                    }

                    public String getCatalog() {
                        return defCatalogName;
                    }
                }
            );
        }

        return schemas.toArray(new IDmdSchema[schemas.size()]);
    }

    /**
     * Every schema gets a null catalog and the trimmed owner name, with a blank name becoming
     * null. Collecting into a HashSet means the query's ordering is lost in the returned array.
     */
    private IDmdSchema[] searchSchemasPreferred() throws SQLException {
        Set<IDmdSchema> set = new HashSet<IDmdSchema>();
        PreparedStatement ps = null;
        ResultSet rs = null;

        try {
            ps = connection.prepareStatement(Q_SCHEMA_LOOKUP);
            rs = ps.executeQuery();

            while (rs.next()) {
                set.add(
                    new SimpleSchemaImpl(
                        null, StringUtil.trimToNull(rs.getString(1))
                    )
                );
             }
        } finally {
            SqlUtils.safeResultSetClose(rs);
            SqlUtils.safeStatementClose(ps);
        }

        return set.toArray(new IDmdSchema[set.size()]);
    }

    @Override
    public IDmdSchema[] searchSchemas(String catalogName) throws SQLException {
        if (USE_DRIVER_QUERY_FOR_SCHEMAS) {
            return searchSchemasGeneric();
        }

        try {
            return searchSchemasPreferred();
        } catch (SQLException e) {
            return searchSchemasGeneric();
        }
    }

    @Override
    public IDmdTable resolveAlias(String catalog, String schema, String tableName) throws SQLException {
        PreparedStatement ps = null;
        ResultSet rs = null;

        try {
            ps = connection.prepareStatement(Q_ALIAS);
            ps.setString(1, schema);
            ps.setString(2, tableName);

            rs = ps.executeQuery();

            if (!rs.next()) {
                return null;
            }

            // The finally block closes the statement before the recursive call, so no level keeps
            // a cursor open while deeper levels run.
            schema = rs.getString(1);
            tableName = rs.getString(2);
        } finally {
            SqlUtils.safeResultSetClose(rs);
            SqlUtils.safeStatementClose(ps);
        }

        // the synonym target may itself be a synonym
        IDmdTable out = resolveAlias(catalog, schema, tableName);
        if (out != null) {
            return out;
        } else {
            // Only the schema and name of the final target are filled in.
            MetadataTable mt = new MetadataTable();
            mt.setSchema(schema);
            mt.setTableName(tableName);
            return mt;
        }
    }

    @Override
    public IDmdColumn[] getColumns(String catalog, String schema, String tableName) throws SQLException {
        try {
            PreparedStatement ps = connection.prepareStatement(Q_READ_TBL_COLS_TMPL);

            ps.setString(1, schema);
            ps.setString(2, tableName);

            try {
                return loadDmdObjects(ps.executeQuery(), IDmdColumn.class);
            } finally {
                // Closing the statement also closes the result set that loadDmdObjects read (a
                // JDBC rule), so the objects must already be built when this runs.
                SqlUtils.safeStatementClose(ps);
            }
        } catch (SQLException e) {
            return loadDmdObjects(metaData.getColumns(null, schema, tableName, null), IDmdColumn.class);
        }
    }

    @Override
    public long nextId(String sequenceName) throws SQLException {
        PreparedStatement ps = connection.prepareStatement("SELECT " +
            sequenceName + ".NEXTVAL FROM SYS.DUAL");

        try {
            ResultSet rs = ps.executeQuery();

            try {
                // If the query returns no row, AssertUtil reports it with this message instead of
                // reading an empty result.
                AssertUtil.assertTrue(rs.next(), "Failed to retrieve value from a sequence");
                return rs.getLong(1);
            } finally {
                rs.close();
            }
        } finally { ps.close(); }
    }

    @Override
    public boolean hasTruncateTable() {
        return true;
    }

    @Override
    public IDmdProcedure[] getProcedures(String catalog, String schemaPattern, String procedureNamePattern) throws SQLException {
        if (DISABLE_LISTING_PROCEDURES) {
            return new IDmdProcedure[0];
        }

        return super.getProcedures(catalog, schemaPattern, procedureNamePattern);
    }

    @Override
    public Map<String, Collection<IDmdColumn>> getColumnsForTables(String catalog, String schema, Collection<String> tableNames) throws SQLException {
        // Returning early also avoids building "AND ()", which is not valid SQL.
        if (tableNames.isEmpty()) {
            return Collections.emptyMap();
        }

        // Adds one "table_name = ?" per requested table, joined by OR. Three tables give "owner =
        // ? AND (table_name = ? OR table_name = ? OR table_name = ?)", with the schema at index 1
        // and the names at indices 2 to 4.
        final StringBuilder sqlSelect = new StringBuilder("SELECT table_name, column_name, data_type, " +
                "data_length, data_scale, nullable FROM all_tab_columns WHERE owner = ? AND (");
        final StringJoiner placeHolders = new StringJoiner(" OR ");
        for (int i = 0; i < tableNames.size(); i++) {
            placeHolders.add("table_name = ?");
        }
        sqlSelect.append(placeHolders).append(')');

        try (PreparedStatement ps = connection.prepareStatement(sqlSelect.toString())) {
            int paramIndex = 1;
            ps.setString(paramIndex++, schema);
            for (final String tableName : tableNames) {
                // Only the table names pass through convertIdentifierToStored; the schema is bound
                // exactly as given.
                ps.setString(paramIndex++, convertIdentifierToStored(tableName));
            }

            // The keys are the caller's spellings, and each starts with an empty list, so a table
            // with no rows still appears. Collectors.toMap throws IllegalStateException if
            // tableNames holds the same string twice.
            final Map<String, Collection<IDmdColumn>> tableColumns = tableNames.stream()
                    .collect(Collectors.toMap(Function.identity(), name -> new ArrayList<>()));

            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    final String tableName = rs.getString(1);
                    final String columnName = rs.getString(2);
                    final String typeName = rs.getString(3);
                    final int type = resolveColumnType(typeName);
                    final int size = rs.getInt(4);
                    final int decimals = rs.getInt(5);
                    // A column is nullable only when it holds "Y", ignoring case and surrounding
                    // blanks; any other value, including null, means not nullable.
                    final boolean nullable = "Y".equalsIgnoreCase(StringUtil.trimToNull(rs.getString(6)));

                    // Rows come back in the stored spelling, so they are matched to the caller's
                    // keys ignoring case. If two keys differ only in case, findAny adds the column
                    // to just one of them.
                    tableColumns.entrySet().stream()
                            .filter(pair -> pair.getKey().equalsIgnoreCase(tableName))
                            .findAny()
                            .ifPresent(pair -> pair.getValue().add(new IDmdColumn() {
                                @Override
                                public String getCatalog() {
                                    return catalog;
                                }

                                @Override
                                public String getSchema() {
                                    return schema;
                                }

                                @Override
                                public String getTableName() {
                                    return tableName;
                                }

                                @Override
                                public String getColumnName() {
                                    return columnName;
                                }

                                @Override
                                public int getType() {
                                    return type;
                                }

                                @Override
                                public String getTypeName() {
                                    return typeName;
                                }

                                @Override
                                public int getSize() {
                                    return size;
                                }

                                @Override
                                public int getDecimals() {
                                    return decimals;
                                }

                                @Override
                                public boolean isNullable() {
                                    return nullable;
                                }

                                @Override
                                public int getOrd() {
                                    return 0;
                                }

                                @Override
                                public String getComment() {
                                    return null;
                                }
                            }));
                }

                return tableColumns;
            }
        }
    }

    @Override
    protected int resolveColumnType(String typeName) throws SQLException {
        if (typeName.startsWith("NUMBER")) {
            return Types.NUMERIC;
        } else if (typeName.startsWith("FLOAT")) {
            return Types.FLOAT;
        } else if (typeName.startsWith("TIMESTAMP")) {
            return Types.TIMESTAMP;
        } else if (typeName.startsWith("NCHAR") || typeName.startsWith("CHAR")) {
            return Types.CHAR;
        } else if (typeName.startsWith("VARCHAR") || typeName.startsWith("NVARCHAR") || typeName.startsWith("VARCHAR2") || typeName.startsWith("NVARCHAR2")) {
            return Types.VARCHAR;
        } else {
            return super.resolveColumnType(typeName.toLowerCase());
        }
    }

    @Override
    public IDriverMetadata createDriverMetadataForBulkAccess(String catalogName, String schemaName, String[] allowedTableTypes) {
        return new CachedDriverMetadata(catalogName, schemaName, allowedTableTypes, this,
                this::getTablesForSchema,
                this::getColumnsForSchema,
                this::getPrimaryKeysForSchema,
                this::getImportedKeysForSchema,
                this::getIndicesForSchema
        );
    }

    @Override
    protected Map<String, IDmdColumn[]> getColumnsForSchema(String catalog, String schema) throws SQLException {
        PreparedStatement ps = connection.prepareStatement(Q_READ_TBL_COLS_TMPL.replace("AND t.table_name = ?", ""));
        ps.setString(1, schema);
        ps.setFetchSize(1000);
        try {
            IDmdColumn[] allColumns = loadDmdObjects(ps.executeQuery(), IDmdColumn.class);

            Map<String, Collection<IDmdColumn>> allColumnsMap = new HashMap<>();
            // Columns are grouped per table in query order, since LinkedList appends, and each
            // group then becomes an array. A table with no columns has no key.
            for (IDmdColumn column : allColumns) {
                allColumnsMap.computeIfAbsent(column.getTableName(), x -> new LinkedList<>()).add(column);
            }
            return allColumnsMap.entrySet().stream().collect(Collectors.toMap(
                    e -> e.getKey(),
                    e -> e.getValue().stream().toArray(IDmdColumn[]::new)
            ));
        } finally {
            SqlUtils.safeStatementClose(ps);
        }
    }

    /**
     * Follows the getColumnsForSchema pattern with the primary-key template used unchanged: one
     * query for the whole schema, grouped by each key's table name.
     */
    private Map<String, IDmdPrimaryKey[]> getPrimaryKeysForSchema(String catalog, String schema) throws SQLException {
        PreparedStatement ps = connection.prepareStatement(Q_READ_PK_COLS_TMPL);
        ps.setString(1, schema);
        ps.setFetchSize(1000);
        try {
            IDmdPrimaryKey[] allPks = loadDmdObjects(ps.executeQuery(), IDmdPrimaryKey.class);
            Map<String, Collection<IDmdPrimaryKey>> allPksMap = new HashMap<>();
            for (IDmdPrimaryKey pk : allPks) {
                allPksMap.computeIfAbsent(pk.getTableName(), x -> new LinkedList<>()).add(pk);
            }
            return allPksMap.entrySet().stream().collect(Collectors.toMap(
                    e -> e.getKey(),
                    e -> e.getValue().stream().toArray(IDmdPrimaryKey[]::new)
            ));
        } finally {
            SqlUtils.safeStatementClose(ps);
        }
    }

    /**
     * Keys are grouped under the referencing table from getFkTableName, so looking up a table
     * gives the keys that table imports.
     */
    private Map<String, IDmdImportedKey[]> getImportedKeysForSchema(String catalog, String schema) throws SQLException {
        PreparedStatement ps = connection.prepareStatement(Q_READ_FK_COLS_TMPL);
        ps.setString(1, schema);
        ps.setFetchSize(1000);
        try {
            IDmdImportedKey[] allFks = loadDmdObjects(ps.executeQuery(), IDmdImportedKey.class);
            Map<String, Collection<IDmdImportedKey>> allFksMap = new HashMap<>();
            for (IDmdImportedKey fk : allFks) {
                allFksMap.computeIfAbsent(fk.getFkTableName(), x -> new LinkedList<>()).add(fk);
            }
            return allFksMap.entrySet().stream().collect(Collectors.toMap(
                    e -> e.getKey(),
                    e -> e.getValue().stream().toArray(IDmdImportedKey[]::new)
            ));
        } finally {
            SqlUtils.safeStatementClose(ps);
        }
    }

    /**
     * Same pattern for index columns, grouped by the name of the indexed table.
     */
    private Map<String, IDmdIndex[]> getIndicesForSchema(String catalog, String schema) throws SQLException {
        PreparedStatement ps = connection.prepareStatement(Q_READ_IDX_COLS_TMPL);
        ps.setString(1, schema);
        ps.setFetchSize(1000);
        try {
            IDmdIndex[] allIndices = loadDmdObjects(ps.executeQuery(), IDmdIndex.class);
            Map<String, Collection<IDmdIndex>> allIndicesMap = new HashMap<>();
            for (IDmdIndex index : allIndices) {
                allIndicesMap.computeIfAbsent(index.getTableName(), x -> new LinkedList<>()).add(index);
            }
            return allIndicesMap.entrySet().stream().collect(Collectors.toMap(
                    e -> e.getKey(),
                    e -> e.getValue().stream().toArray(IDmdIndex[]::new)
            ));
        } finally {
            SqlUtils.safeStatementClose(ps);
        }
    }

}
