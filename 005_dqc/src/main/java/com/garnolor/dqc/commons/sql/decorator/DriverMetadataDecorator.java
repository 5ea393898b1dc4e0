/*
 * Each method forwards its call, with the same arguments, to a wrapped DriverMetadataTableAccess
 * and returns the delegate's result unchanged. Any SQLException the delegate throws propagates as
 * is. The class holds no state except the delegate. A subclass overrides only the methods whose
 * behaviour it changes and inherits pass-through for all the others.
 */
package com.garnolor.dqc.commons.sql.decorator;

import com.garnolor.dqc.commons.sql.IDmdColumn;
import com.garnolor.dqc.commons.sql.IDmdImportedKey;
import com.garnolor.dqc.commons.sql.IDmdIndex;
import com.garnolor.dqc.commons.sql.IDmdPrimaryKey;
import com.garnolor.dqc.commons.sql.IDmdProcedure;
import com.garnolor.dqc.commons.sql.IDmdSchema;
import com.garnolor.dqc.commons.sql.IDmdTable;
import com.garnolor.dqc.commons.sql.IDmdTableInfo;
import com.garnolor.dqc.commons.sql.impl.DriverMetadataTableAccess;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Map;

/**
 * Driver metadata decorator base.
 *
 */
public class DriverMetadataDecorator implements DriverMetadataTableAccess {
    /**
     * Receives every forwarded call. It is protected so an overriding method in a subclass can
     * call the wrapped implementation directly and then adjust its result.
     */
    protected final DriverMetadataTableAccess delegate;

    /**
     * The delegate can itself be a decorator, because this class implements the same interface, so
     * decorators nest by wrapping one another.
     */
    public DriverMetadataDecorator(DriverMetadataTableAccess delegate) {
        this.delegate = delegate;
    }

    @Override
    public String getUserName() throws SQLException {
        return delegate.getUserName();
    }

    /**
     * Returns the delegate's DatabaseMetaData object itself, so queries a caller makes through it
     * bypass any override a subclass adds to this class's metadata methods.
     */
    @Override
    public DatabaseMetaData getMetaData() throws SQLException {
        return delegate.getMetaData();
    }

    @Override
    public String getDefaultCatalogName() throws SQLException {
        return delegate.getDefaultCatalogName();
    }

    @Override
    public String getDefaultSchemaName() throws SQLException {
        return delegate.getDefaultSchemaName();
    }

    @Override
    public String getType() {
        return delegate.getType();
    }

    @Override
    public boolean supportsCatalogs() throws SQLException {
        return delegate.supportsCatalogs();
    }

    @Override
    public boolean supportsSchemas() throws SQLException {
        return delegate.supportsSchemas();
    }

    @Override
    public boolean tableExists(String tableName) throws SQLException {
        return delegate.tableExists(tableName);
    }

    /**
     * Each getTableInfo overload forwards to the matching overload of the delegate, not to another
     * overload here. A subclass that changes table lookup must override all four, or calls through
     * the untouched ones still get the delegate's behaviour.
     */
    @Override
    public IDmdTableInfo getTableInfo(String tableName) throws SQLException {
        return delegate.getTableInfo(tableName);
    }

    @Override
    public IDmdTableInfo getTableInfo(String tableName, boolean indexesApproximate) throws SQLException {
        return delegate.getTableInfo(tableName, indexesApproximate);
    }

    @Override
    public boolean objectExists(String objectName, String objectType) throws SQLException {
        return delegate.objectExists(objectName, objectType);
    }

    @Override
    public boolean temporaryTableExists(String tableName) throws SQLException {
        return delegate.temporaryTableExists(tableName);
    }

    @Override
    public IDmdTableInfo getTableInfo(String catalog, String schema, String tableName) throws SQLException {
        return delegate.getTableInfo(catalog, schema, tableName);
    }

    @Override
    public IDmdTableInfo getTableInfo(String catalog, String schema, String tableName,
                                      boolean indexesApproximate) throws SQLException {
        return delegate.getTableInfo(catalog, schema, tableName, indexesApproximate);
    }

    @Override
    public String[] getTableTypes() throws SQLException {
        return delegate.getTableTypes();
    }

    /**
     * Both searchTables overloads forward separately, so the same rule as for getTableInfo holds:
     * override both to change search results consistently.
     */
    @Override
    public IDmdTableInfo[] searchTables(String catalog, String schemaPattern, String tableNamePattern,
                                        String[] types) throws SQLException {
        return delegate.searchTables(catalog, schemaPattern, tableNamePattern, types);
    }

    @Override
    public IDmdTableInfo[] searchTables(String catalog, String schemaPattern, String tableNamePattern,
                                        String[] types, boolean indexesApproximate) throws SQLException {
        return delegate.searchTables(catalog, schemaPattern, tableNamePattern, types, indexesApproximate);
    }

    /**
     * getColumns and getColumnsForTables also forward independently. The batched form is not built
     * from single-table calls here, so overriding getColumns leaves getColumnsForTables unchanged.
     */
    @Override
    public IDmdColumn[] getColumns(String catalog, String schema, String table) throws SQLException {
        return delegate.getColumns(catalog, schema, table);
    }

    @Override
    public Map<String, Collection<IDmdColumn>> getColumnsForTables(
        String catalog, String schema, Collection<String> tables) throws SQLException {
        return delegate.getColumnsForTables(catalog, schema, tables);
    }

    /**
     * The caller's ResultSet is handed to the delegate as is. This class neither reads it nor
     * closes it, so cursor position and closing stay with the caller and the delegate.
     */
    @Override
    public IDmdColumn[] getResultSetColumns(ResultSet resultSet) throws SQLException {
        return delegate.getResultSetColumns(resultSet);
    }

    @Override
    public IDmdPrimaryKey[] getPrimaryKeys(String catalog, String schema, String table) throws SQLException {
        return delegate.getPrimaryKeys(catalog, schema, table);
    }

    /**
     * This three-argument getIndexes and the four-argument overload at the end of the class
     * forward separately, so override both to change index retrieval.
     */
    @Override
    public IDmdIndex[] getIndexes(String catalog, String schema, String table) throws SQLException {
        return delegate.getIndexes(catalog, schema, table);
    }

    @Override
    public IDmdImportedKey[] getImportedKeys(String catalog, String schema, String table) throws SQLException {
        return delegate.getImportedKeys(catalog, schema, table);
    }

    /**
     * The identifier helpers and quoteSql are not derived from getIdentifierQuoteChar here; each
     * is forwarded on its own. Overriding the quote character alone therefore does not change the
     * quoting these methods produce.
     */
    @Override
    public String convertIdentifierToStored(String identifier) {
        return delegate.convertIdentifierToStored(identifier);
    }

    @Override
    public String quoteIdentifier(String identifier) {
        return delegate.quoteIdentifier(identifier);
    }

    @Override
    public String quoteSql(String sql) {
        return delegate.quoteSql(sql);
    }

    @Override
    public String getConnectionValidationQuery() {
        return delegate.getConnectionValidationQuery();
    }

    /**
     * Size limits are returned exactly as the delegate reports them, with no clamping or
     * defaulting in this class.
     */
    @Override
    public int getMaxTableNameLength() {
        return delegate.getMaxTableNameLength();
    }

    @Override
    public int getMaxColumnNameLength() {
        return delegate.getMaxColumnNameLength();
    }

    @Override
    public int getMaxRowSize() {
        return delegate.getMaxRowSize();
    }

    @Override
    public int getMaxIndexLength() {
        return delegate.getMaxIndexLength();
    }

    @Override
    public int getMaxVarcharSize() {
        return delegate.getMaxVarcharSize();
    }

    @Override
    public int getMaxVarbinarySize() {
        return delegate.getMaxVarbinarySize();
    }

    /**
     * The capability flags from here on are pure pass-through. Callers deciding on transactions,
     * cancellation or binary handling get the delegate's answer unless a subclass overrides that
     * specific flag.
     */
    @Override
    public boolean supportsMultiResultSet() {
        return delegate.supportsMultiResultSet();
    }

    @Override
    public boolean dataDefinitionCausesTransactionCommit() throws SQLException {
        return delegate.dataDefinitionCausesTransactionCommit();
    }

    @Override
    public boolean hasTruncateTable() {
        return delegate.hasTruncateTable();
    }

    @Override
    public boolean supportsSavepoints() throws SQLException {
        return delegate.supportsSavepoints();
    }

    @Override
    public boolean cancelInvalidatesConnection() {
        return delegate.cancelInvalidatesConnection();
    }

    @Override
    public boolean cancelUnfinishedResultSet() {
        return delegate.cancelUnfinishedResultSet();
    }

    @Override
    public boolean supportsTransactions() {
        return delegate.supportsTransactions();
    }

    @Override
    public boolean requiresTransactionForLargeData() {
        return delegate.requiresTransactionForLargeData();
    }

    @Override
    public int getDefaultBigDataFetchingSize() {
        return delegate.getDefaultBigDataFetchingSize();
    }

    @Override
    public boolean supportsBinaryData() {
        return delegate.supportsBinaryData();
    }

    @Override
    public char getIdentifierQuoteChar() {
        return delegate.getIdentifierQuoteChar();
    }

    @Override
    public boolean supportsLazyStructureLoading() {
        return delegate.supportsLazyStructureLoading();
    }

    @Override
    public String[] searchCatalogs() throws SQLException {
        return delegate.searchCatalogs();
    }

    @Override
    public IDmdSchema[] searchSchemas(String catalog) throws SQLException {
        return delegate.searchSchemas(catalog);
    }

    /**
     * Returns whatever connection the delegate produces, which may be the argument itself or a
     * wrapper; this class adds no wrapping of its own.
     */
    @Override
    public Connection wrapConnection(Connection connection) throws SQLException {
        return delegate.wrapConnection(connection);
    }

    /**
     * Sequence values come only from the delegate, so a decorator does not alter numbering unless
     * it overrides nextId.
     */
    @Override
    public long nextId(String seqName) throws SQLException {
        return delegate.nextId(seqName);
    }

    @Override
    public String escapeWildCharacters(String like) {
        return delegate.escapeWildCharacters(like);
    }

    @Override
    public IDmdProcedure[] getProcedures(String catalog, String schemaPattern,
                                         String procedureNamePattern) throws SQLException {
        return delegate.getProcedures(catalog, schemaPattern, procedureNamePattern);
    }

    @Override
    public IDmdTable resolveAlias(String catalog, String schema, String tableName) throws SQLException {
        return delegate.resolveAlias(catalog, schema, tableName);
    }

    /**
     * Companion of the three-argument getIndexes. It passes the indexesApproximate flag through
     * untouched.
     */
    @Override
    public IDmdIndex[] getIndexes(String catalog, String schema, String table, boolean indexesApproximate) throws SQLException {
        return delegate.getIndexes(catalog, schema, table, indexesApproximate);
    }
}
