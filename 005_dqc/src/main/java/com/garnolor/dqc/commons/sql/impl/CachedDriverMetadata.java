/*
 * Serves schema metadata for one fixed catalog and schema pair from in-memory maps that are filled
 * on first use. For each kind of metadata whose loader function is null, it falls back to the
 * wrapped metadata instead. Each public lookup first checks that the caller asks for the
 * configured catalog and schema, then calls its ensure method. That method runs the loader once
 * for the whole schema and keeps the resulting map, keyed by table name. Later calls only read the
 * map, which is never cleared, and a loader that throws leaves its field null so the next call
 * loads again.
 */
package com.garnolor.dqc.commons.sql.impl;

import com.garnolor.dqc.commons.sql.IDmdColumn;
import com.garnolor.dqc.commons.sql.IDmdImportedKey;
import com.garnolor.dqc.commons.sql.IDmdIndex;
import com.garnolor.dqc.commons.sql.IDmdPrimaryKey;
import com.garnolor.dqc.commons.sql.IDmdTable;
import com.garnolor.dqc.commons.sql.IDmdTableInfo;
import com.garnolor.dqc.commons.sql.decorator.DriverMetadataDecorator;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Metadata that caches results of its calls of all described methods (see the getXXX implementations)
 * <p>
 * Implementation currently works only for one catalog/schema pair and without filtering (so does not implement getTables with patterns etc)
 */
public class CachedDriverMetadata extends DriverMetadataDecorator {

	/**
	 * These are separate functional shapes because the java.util.function types cannot throw the
	 * checked SQLException that the loaders may throw.
	 */
	@FunctionalInterface
	public interface TriFunction<T, U, S, R> {
		R apply(T t, U u, S s) throws SQLException;
	}

	@FunctionalInterface
	public interface BiFunction<T, U, R> {
		R apply(T t, U u) throws SQLException;
	}

	/**
	 * The only catalog and schema accepted by the lookups and passed to every loader; they are
	 * compared with Objects.equals, so null matches only null.
	 */
	private final String catalogName;
	private final String schemaName;
	/**
	 * Table types are kept as a set, so order and duplicates in the constructor array or in a
	 * caller's request do not matter.
	 */
	private final Set<String> allowedTableTypesSet;

	/**
	 * Loaders for the whole schema; a null loader makes the matching method delegate to the
	 * wrapped metadata instead of caching.
	 */
	private final TriFunction<String, String, String[], Map<String, IDmdTable>> getTablesFunc;
	private final BiFunction<String, String, Map<String, IDmdColumn[]>> getColumnsFunc;
	private final BiFunction<String, String, Map<String, IDmdPrimaryKey[]>> getPrimaryKeysFunc;
	private final BiFunction<String, String, Map<String, IDmdImportedKey[]>> getImportedKeysFunc;
	private final BiFunction<String, String, Map<String, IDmdIndex[]>> getIndicesFunc;

	/**
	 * Each cache is null until its first successful load and is keyed by table name.
	 */
	private Map<String, IDmdTable> tables;
	private Map<String, IDmdColumn[]> columns;
	private Map<String, IDmdPrimaryKey[]> primaryKeys;
	private Map<String, IDmdImportedKey[]> importedKeys;
	private Map<String, IDmdIndex[]> indices;

	public CachedDriverMetadata(
			String catalogName,
			String schemaName,
			String[] allowedTableTypes,
			DriverMetadataTableAccess inner,
			TriFunction<String, String, String[], Map<String, IDmdTable>> getTablesFunc,
			BiFunction<String, String, Map<String, IDmdColumn[]>> getColumnsFunc,
			BiFunction<String, String, Map<String, IDmdPrimaryKey[]>> getPrimaryKeysFunc,
			BiFunction<String, String, Map<String, IDmdImportedKey[]>> getImportedKeysFunc,
			BiFunction<String, String, Map<String, IDmdIndex[]>> getIndicesFunc) {
		super(inner);
		this.catalogName = catalogName;
		this.schemaName = schemaName;
		this.allowedTableTypesSet = Arrays.stream(allowedTableTypes).collect(Collectors.toSet());
		this.getTablesFunc = getTablesFunc;
		this.getColumnsFunc = getColumnsFunc;
		this.getPrimaryKeysFunc = getPrimaryKeysFunc;
		this.getImportedKeysFunc = getImportedKeysFunc;
		this.getIndicesFunc = getIndicesFunc;
	}

	@Override
	public IDmdTableInfo[] searchTables(String catalog, String schema, String name, String[] tableTypes, boolean indexesApproximate) throws SQLException {
		// Without a table loader nothing here is checked, and the wrapped metadata answers,
		// patterns included.
		if (getTablesFunc == null) {
			return super.searchTables(catalog, schema, name, tableTypes, indexesApproximate);
		}

		// Validation runs before loading, so a request for another catalog, schema or set of table
		// types throws IllegalArgumentException without calling the loader.
		validateCatalogSchema(catalog, schema);
		validateTableTypes(tableTypes);

		ensureTables();

		// Only the exact pattern "%" lists every table; any other name is a literal key, so "ORD%"
		// finds only a table literally named that, and an unknown name gives an empty array.
		if ("%".equals(name)) {
			return loadTableInfos(tables.values().stream().toArray(IDmdTable[]::new), indexesApproximate);
		} else {
			IDmdTable table = tables.getOrDefault(name, null);
			if (table == null) {
				return new IDmdTableInfo[0];
			} else {
				return loadTableInfos(new IDmdTable[] {table}, indexesApproximate);
			}
		}
	}

	private void ensureTables() throws SQLException {
		if (this.tables == null) {
			// The loader receives the configured types, not the caller's; after validateTableTypes
			// the two sets are equal anyway.
			this.tables = getTablesFunc.apply(catalogName, schemaName, allowedTableTypesSet.stream().toArray(String[]::new));
		}
	}

	private IDmdTableInfo[] loadTableInfos(IDmdTable[] metas, boolean indexesApproximate) {
		IDmdTableInfo[] out = new IDmdTableInfo[metas.length];
		for (int i = 0; i < metas.length; i++) {
			// Each result wraps one cached table together with this instance and the caller's
			// approximate flag.
			out[i] = new MetadataTableInfo(metas[i], this, indexesApproximate);
		}
		return out;
	}

	@Override
	public IDmdColumn[] getColumns(
			String catalog,
			String schema,
			String tableName) throws SQLException {
		if (getColumnsFunc == null) {
			return super.getColumns(catalog, schema, tableName);
		}

		validateCatalogSchema(catalog, schema);

		ensureColumns();

		// A table absent from the loaded map yields a fresh empty array.
		return columns.getOrDefault(tableName, new IDmdColumn[0]);
	}

	private void ensureColumns() throws SQLException {
		if (columns == null) {
			columns = getColumnsFunc.apply(catalogName, schemaName);
		}
	}

	@Override
	public IDmdPrimaryKey[] getPrimaryKeys(
			String catalog,
			String schema,
			String tableName) throws SQLException {
		if (getPrimaryKeysFunc == null) {
			return super.getPrimaryKeys(catalog, schema, tableName);
		}

		validateCatalogSchema(catalog, schema);

		ensurePrimaryKeys();

		return primaryKeys.getOrDefault(tableName, new IDmdPrimaryKey[0]);
	}

	private void ensurePrimaryKeys() throws SQLException {
		if (primaryKeys == null) {
			primaryKeys = getPrimaryKeysFunc.apply(catalogName, schemaName);
		}
	}

	@Override
	public IDmdImportedKey[] getImportedKeys(
			String catalog,
			String schema,
			String tableName) throws SQLException {
		if (getImportedKeysFunc == null) {
			return super.getImportedKeys(catalog, schema, tableName);
		}

		validateCatalogSchema(catalog, schema);

		ensureImportedKeys();

		return importedKeys.getOrDefault(tableName, new IDmdImportedKey[0]);
	}

	private void ensureImportedKeys() throws SQLException {
		if (importedKeys == null) {
			importedKeys = getImportedKeysFunc.apply(catalogName, schemaName);
		}
	}

	@Override
	public IDmdIndex[] getIndexes(
			String catalog,
			String schema,
			String tableName,
			boolean indexesApproximate) throws SQLException {
		if (getIndicesFunc == null) {
			return super.getIndexes(catalog, schema, tableName, indexesApproximate);
		}

		// The approximate flag plays no part on the cached path; the indexes are returned as the
		// loader produced them.
		validateCatalogSchema(catalog, schema);

		ensureIndices();

		return indices.getOrDefault(tableName, new IDmdIndex[0]);
	}

	private void ensureIndices() throws SQLException {
		if (indices == null) {
			indices = getIndicesFunc.apply(catalogName, schemaName);
		}
	}

	private void validateTableTypes(String[] tableTypes) {
		// This is set equality: allowed {TABLE, VIEW} accepts [VIEW, TABLE, TABLE] but rejects
		// [TABLE] and [TABLE, VIEW, SYNONYM].
		if (!allowedTableTypesSet.equals(Arrays.stream(tableTypes).collect(Collectors.toSet()))) {
			throw new IllegalArgumentException(String.format("This implementation supports only table_types [%s], not [%s]", allowedTableTypesSet.stream().collect(Collectors.joining(", ")), Arrays.stream(tableTypes).collect(Collectors.joining(","))));
		}
	}

	/**
	 * Shared check for every cached lookup; the catalog part goes through the overridable
	 * validateCatalog.
	 */
	private void validateCatalogSchema(String catalog, String schema) {
		validateCatalog(catalog);
		if (!Objects.equals(this.schemaName, schema)) {
			throw new IllegalArgumentException(String.format("This implementation supports only [%s] schema, not [%s]", this.schemaName, schema));
		}
	}

	/**
	 * Protected so a subclass can loosen or replace the catalog check while the schema check stays
	 * strict.
	 */
	protected void validateCatalog(String catalog) {
		if (!Objects.equals(this.catalogName, catalog)) {
			throw new IllegalArgumentException(String.format("This implementation supports only [%s] catalog, not [%s]", this.catalogName, catalog));
		}
	}

}
