/*
 * Puts database-specific metadata and behaviour behind one interface. It reads catalogs, schemas,
 * tables, columns, keys, indexes and procedures as the IDmd types, quotes and converts
 * identifiers, reports size limits and feature support, wraps JDBC connections and produces
 * sequence ids. Table lookups take either a table name alone or catalog, schema and name, and each
 * form has an overload with a full-load flag. The limit getters and several feature flags declare
 * no SQLException, unlike the metadata queries.
 */
package com.garnolor.dqc.commons.sql;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Map;

public interface IDriverMetadata {

    /**
     * Table type filter holding tables and views, in the shape of the types argument that
     * searchTables takes.
     */
    public static final String[] STANDARD_TABLE_TYPES = {"TABLE", "VIEW"};

    public String getUserName() throws SQLException;

    public DatabaseMetaData getMetaData() throws SQLException;

    public String getDefaultCatalogName() throws SQLException;

    public String getDefaultSchemaName() throws SQLException;

    public String getType();

    public boolean supportsCatalogs() throws SQLException;

    public boolean supportsSchemas() throws SQLException;

    public boolean tableExists(String tableName) throws SQLException;

    public IDmdTableInfo getTableInfo(String tableName) throws SQLException;

    /**
     * The boolean variant lets the caller ask for a full load of the table's details.
     */
    public IDmdTableInfo getTableInfo(String tableName, boolean fullLoad) throws SQLException;

    public boolean objectExists(String objectName, String type) throws SQLException;

    public boolean temporaryTableExists(String tableName) throws SQLException;

    public IDmdTableInfo getTableInfo(String catalogName, String schemaName, String tableName) throws SQLException;

    public IDmdTableInfo getTableInfo(String catalogName, String schemaName, String tableName, boolean full) throws SQLException;

    public String[] getTableTypes() throws SQLException;

    public IDmdTableInfo[] searchTables(String catalogName, String schemaName, String tableNamePattern, String[] types) throws SQLException;

    public IDmdTableInfo[] searchTables(String catalogName, String schemaName, String tableNamePattern, String[] types, boolean full) throws SQLException;

    public IDmdColumn[] getColumns(String catalogName, String schemaName, String tableName) throws SQLException;

    /**
     * Fetches columns for a whole set of tables in one call and returns a collection per map key,
     * instead of one array per table.
     */
    public Map<String, Collection<IDmdColumn>> getColumnsForTables(String catalogName, String schemaName, Collection<String> tableSet) throws SQLException;

    public IDmdColumn[] getResultSetColumns(ResultSet rs) throws SQLException;

    public IDmdPrimaryKey[] getPrimaryKeys(String catalogName, String schemaName, String tableName) throws SQLException;

    public IDmdIndex[] getIndexes(String catalogName, String schemaName, String tableName) throws SQLException;

    public IDmdImportedKey[] getImportedKeys(String catalogName, String schemaName, String tableName) throws SQLException;

    /**
     * Together with quoteIdentifier, quoteSql and getIdentifierQuoteChar, this turns names and SQL
     * into the form the particular database uses.
     */
    public String convertIdentifierToStored(String id);

    public String quoteIdentifier(String id);

    public String quoteSql(String sql);

    /**
     * Query text used to validate a connection.
     */
    public String getConnectionValidationQuery();

    public int getMaxTableNameLength();

    public int getMaxColumnNameLength();

    public int getMaxRowSize();

    public int getMaxIndexLength();

    public int getMaxVarcharSize();

    public int getMaxVarbinarySize();

    public boolean supportsMultiResultSet();

    public boolean dataDefinitionCausesTransactionCommit() throws SQLException;

    public boolean hasTruncateTable();

    public boolean supportsSavepoints() throws SQLException;

    public boolean cancelInvalidatesConnection();

    public boolean cancelUnfinishedResultSet();

    public boolean supportsTransactions();

    public boolean requiresTransactionForLargeData();

    public int getDefaultBigDataFetchingSize();

    public boolean supportsBinaryData();

    public char getIdentifierQuoteChar();

    public boolean supportsLazyStructureLoading();

    public String[] searchCatalogs() throws SQLException;

    public IDmdSchema[] searchSchemas(String catalogName) throws SQLException;

    /**
     * Returns a Connection built from the one given, which an implementation may wrap.
     */
    public Connection wrapConnection(final Connection conn) throws SQLException;

    public long nextId(final String sequenceName) throws SQLException;

    /**
     * Escapes characters in a name that a metadata search pattern would otherwise treat as
     * wildcards.
     */
    public String escapeWildCharacters(String name);

    public IDmdProcedure[] getProcedures(String catalogName, String schemaName, String procedureName) throws SQLException;

    /**
     * The default returns this same instance and ignores catalog, schema and types;
     * implementations may override it to return a variant meant for bulk access.
     */
    public default IDriverMetadata createDriverMetadataForBulkAccess(String catalog, String schema, String[] withTypes) {
        return this;
    }

}
