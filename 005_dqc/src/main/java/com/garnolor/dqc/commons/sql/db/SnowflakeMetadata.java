package com.garnolor.dqc.commons.sql.db;

import com.garnolor.dqc.commons.sql.IDmdColumn;
import com.garnolor.dqc.commons.sql.IDmdImportedKey;
import com.garnolor.dqc.commons.sql.IDmdPrimaryKey;
import com.garnolor.dqc.commons.sql.IDmdSchema;
import com.garnolor.dqc.commons.sql.IDriverMetadata;
import com.garnolor.dqc.commons.sql.impl.CachedDriverMetadata;
import com.garnolor.dqc.commons.sql.impl.DbBasedDriverMetadata;
import com.garnolor.dqc.commons.sql.impl.DriverMetadataProviderBase;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.sql.SqlUtils;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Metadata reading logic for snowflake.
 */
public class SnowflakeMetadata extends DbBasedDriverMetadata {
	/**
	 * Singleton provider for this type of metadata.
	 */
	public static IDriverMetadataProvider PROVIDER = new Provider();

	/** active schema name cache */
	private volatile String schemaName = null;

	/** query to acquire the valid schemas */
	private static final String Q_SCHEMA_LOOKUP = "SELECT schema_name from information_schema.schemata";

	/**
	 * Constructor.
	 *
	 * @param connection connection to database, from which metadata are read
	 * @throws SQLException on error
	 */
	public SnowflakeMetadata(final Connection connection) throws SQLException {
		this(connection, connection.getMetaData());
	}

	/**
	 * Constructor.
	 *
	 * @param connection connection to database, from which metadata are read
	 * @param metaData initialized database metadata object for connected database
	 * @throws SQLException on error
	 */
	public SnowflakeMetadata(final Connection connection, final DatabaseMetaData metaData) throws SQLException {
		super(connection, metaData);
	}

	/** {@inheritDoc} */
	@Override
	public boolean supportsMultiResultSet() {
		return true;
	}

	/** {@inheritDoc} */
	@Override
	public String getType() {
		return "SNOWFLAKE";
	}

	@Override
	public boolean supportsLazyStructureLoading() {
		return true;
	}

	/** {@inheritDoc} */
	@Override
	public String getDefaultSchemaName() throws SQLException {
		if (schemaName == null) {
			// Cached after the first non-null result. A null from the query is not cached, so the
			// query runs again on the next call.
			schemaName = SqlUtils.fetchSingleRowValue(connection, "select current_schema()", String.class);
		}
		return schemaName;
	}

	/**
	 * Provider for this type of metadata.
	 */
	private static class Provider extends DriverMetadataProviderBase {

		/** {@inheritDoc} */
		@Override
		protected boolean isApplicable(final String url, final String product, final DatabaseMetaData meta) {
			return "Snowflake".equalsIgnoreCase(product);
		}

		/** {@inheritDoc} */
		@Override
		protected IDriverMetadata createMetadata(
				final Connection connection, final DatabaseMetaData metaData) throws SQLException {
			return new SnowflakeMetadata(connection, metaData);
		}

	}

	/**
	 * Lists all available schemas.
	 *
	 * @param catalog database catalog
	 * @return set containing schema entries, if user has sufficient rights to look up INFORMATION_SCHEMA
	 * @throws SQLException in case of error
	 */
	@Override
	public IDmdSchema[] searchSchemas(final String catalog) throws SQLException {
		final Set<IDmdSchema> set = new HashSet<>();
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = connection.prepareStatement(Q_SCHEMA_LOOKUP);
			rs = ps.executeQuery();

			while (rs.next()) {
				// The set uses the catalogName field, not the catalog argument. Schemas come only
				// from the connection's current database.
				set.add(new SimpleSchemaImpl(catalogName, StringUtil.trimToNull(rs.getString(1))));
			}
		} finally {
			SqlUtils.safeResultSetClose(rs);
			SqlUtils.safeStatementClose(ps);
		}

		return set.toArray(new IDmdSchema[set.size()]);
	}

	@Override
	public IDmdColumn[] getColumns(final String catalog, final String schema, final String tableName) throws SQLException {
		// JDBC getColumns treats schema and table names as LIKE patterns, so literal underscores
		// and percent signs must be escaped to match exactly; the superclass escapes the table name.
		return super.getColumns(catalog, escape(schema), tableName);
	}

	/** escape underscore / percent, since they interfere with jdbc meta-queries */
	private String escape(final String input) {
		// Backslashes are doubled first so that the escape backslashes added next are not doubled
		// too. For example, a_b becomes a\_b.
		return input == null ? null : input.replace("\\", "\\\\")
				.replace("%", "\\%")
				.replace("_", "\\_");
	}

	@Override
	public boolean hasTruncateTable() {
		return true;
	}

	@Override
	public IDriverMetadata createDriverMetadataForBulkAccess(String catalogName, String schemaName,
			String[] allowedTableTypes) {
		return new CachedDriverMetadata(catalogName, schemaName, allowedTableTypes, this, this::getTablesForSchema, this::getColumnsForSchema, this::getPrimaryKeysForSchema,
			this::getImportedKeysForSchema, null);
	}

	/** Reads primary keys of all tables in the schema, grouped by table name. */
	private Map<String, IDmdPrimaryKey[]> getPrimaryKeysForSchema(String catalog, String schema) throws SQLException {
		Map<String, Collection<IDmdPrimaryKey>> allPks = new HashMap<>();
		// A null table name asks the inherited lookup for keys of all tables in the schema, which
		// are then grouped here by table.
		for (IDmdPrimaryKey primaryKey : getPrimaryKeys(catalog, schema, null)) {
			allPks.computeIfAbsent(primaryKey.getTableName(), x -> new LinkedList<>()).add(primaryKey);
		}
		return allPks.entrySet().stream()
			.collect(Collectors.toMap(e -> e.getKey(), e -> e.getValue().stream().toArray(IDmdPrimaryKey[]::new)));
	}

	/** Reads imported keys of all tables in the schema, grouped by FK table name. */
	private Map<String, IDmdImportedKey[]> getImportedKeysForSchema(String catalog, String schema) throws SQLException {
		Map<String, Collection<IDmdImportedKey>> allFks = new HashMap<>();
		for (IDmdImportedKey importedKey : getImportedKeys(catalog, schema, null)) {
			allFks.computeIfAbsent(importedKey.getFkTableName(), x -> new LinkedList<>()).add(importedKey);
		}
		return allFks.entrySet().stream()
			.collect(Collectors.toMap(e -> e.getKey(), e -> e.getValue().stream().toArray(IDmdImportedKey[]::new)));
	}
}
