package com.garnolor.dqc.commons.sql.db;

import com.garnolor.dqc.commons.sql.IDmdColumn;
import com.garnolor.dqc.commons.sql.IDmdImportedKey;
import com.garnolor.dqc.commons.sql.IDmdIndex;
import com.garnolor.dqc.commons.sql.IDmdPrimaryKey;
import com.garnolor.dqc.commons.sql.IDmdSchema;
import com.garnolor.dqc.commons.sql.IDriverMetadata;
import com.garnolor.dqc.commons.sql.impl.CachedDriverMetadata;
import com.garnolor.dqc.commons.sql.impl.DbBasedDriverMetadata;
import com.garnolor.dqc.commons.sql.impl.DriverMetadataProviderBase;
import com.garnolor.dqc.commons.sql.wrap.SQLServerConnectionWrap;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.sql.SqlUtils;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Metadata driver for SQL Server.
 */
public class SQLServerMetadata extends DbBasedDriverMetadata {
	/**
	 * Singleton provider for this type of metadata.
	 */
	public static IDriverMetadataProvider PROVIDER = new Provider();

	/** active schema name acquired from connection */
	private volatile String schemaName = null;

	/** Placeholder for the catalog name in the schema query template */
	private static final String TPARAM_CAT_NAME = ":catalogName";

	/** Template for catalog-specific queries to retrieve all existing schemas. */
	private static final String Q_SCHEMA_LOOKUP_TEMPLATE =
		"select distinct TABLE_SCHEMA from  ("
		+ "select distinct TABLE_SCHEMA from " + TPARAM_CAT_NAME + ".INFORMATION_SCHEMA.TABLES "
		+ "union "
		+ "  select distinct TABLE_SCHEMA from " + TPARAM_CAT_NAME + ".INFORMATION_SCHEMA.VIEWS "
		+ "union "
		+ "  select 'INFORMATION_SCHEMA' as TABLE_SCHEMA "
		+ "union "
		+ " select 'sys' as TABLE_SCHEMA "
		+ ") s"
	;

	/**
	 * SQL Server error code for insufficient rights; searchSchemas falls back to a fixed schema
	 * list when the INFORMATION_SCHEMA lookup fails with it.
	 */
	private static final int EC_NO_SUFFICIENT_RIGHTS = 916;

	/** resource where query template for search indexes columns is placed */
	private static final String FILE_QRY_IDX_COLUMNS = "qtmpl_sqlserver_index_columns.sql";

	/** query template to read all frequently used index data for given schema */
	private static String Q_READ_IDX_COLS_TMPL = null;

	/** resource where query template for search PK columns is placed */
	private static final String FILE_QRY_PK_COLUMNS = "qtmpl_sqlserver_pk_columns.sql";

	/** query template to read all frequently used PK data for given schema */
	private static String Q_READ_PK_COLS_TMPL = null;

	/** resource where query template for search FK columns is placed */
	private static final String FILE_QRY_FK_COLUMNS = "qtmpl_sqlserver_fk_columns.sql";

	/** query template to read all frequently used FK data for given schema */
	private static String Q_READ_FK_COLS_TMPL = null;

	/**
	 * Constructor
	 * @param connection database connection to the database
	 * @throws SQLException on error
	 */
	public SQLServerMetadata(final Connection connection) throws SQLException {
		this(connection, connection.getMetaData());
	}

	/**
	 * Constructor
	 * @param connection database connection to the database
	 * @param metaData decorated database metadata
	 * @throws SQLException on error
	 */
	public SQLServerMetadata(final Connection connection, final DatabaseMetaData metaData) throws SQLException {
		super(connection, metaData);
		// The templates are static and shared by all instances; the current field value goes in so
		// an already loaded template need not be read again, and the lambda stores the loaded text
		// back into the static field.
		initTemplate(Q_READ_IDX_COLS_TMPL, FILE_QRY_IDX_COLUMNS, x -> Q_READ_IDX_COLS_TMPL = x, SQLServerMetadata.class);
		initTemplate(Q_READ_PK_COLS_TMPL, FILE_QRY_PK_COLUMNS, x -> Q_READ_PK_COLS_TMPL = x, SQLServerMetadata.class);
		initTemplate(Q_READ_FK_COLS_TMPL, FILE_QRY_FK_COLUMNS, x -> Q_READ_FK_COLS_TMPL = x, SQLServerMetadata.class);
	}

	/** {@inheritDoc} */
	@Override
	public boolean supportsMultiResultSet() {
		// Only perform if through plain JDBC
		return !odbc;
	}

	/** {@inheritDoc} */
	@Override
	public String getType() {
		return "MSSQL";
	}

	/** {@inheritDoc} */
	@Override
	public IDmdImportedKey[] getImportedKeys(final String catalog, final String schema, final String tableName) throws SQLException {
		try {
			// Any SQLException from the base lookup is treated as "no foreign keys", so metadata
			// browsing goes on, but the real cause of the failure is lost.
			return super.getImportedKeys(catalog, schema, tableName);
		} catch (SQLException e) {
			// no FKs
			return new IDmdImportedKey[0];
		}
	}

	/** {@inheritDoc} */
	@Override
	public boolean cancelUnfinishedResultSet() {
		return true;
	}

	/** {@inheritDoc} */
	@Override
	public boolean supportsLazyStructureLoading() {
		return true;
	}

	/** {@inheritDoc} */
	@Override
	public String getDefaultSchemaName() throws SQLException {
		// in case it was actually set, don't have to fetch again
		if (schemaName != null) {
			return schemaName;
		}
		try {
			// Cached in a volatile field. Two threads may both run the query at first use, which
			// is harmless because both store the same kind of value. A null result falls back to
			// "dbo".
			schemaName = SqlUtils.fetchSingleRowValue(connection, "SELECT SCHEMA_NAME()", String.class, false);
			if (schemaName == null) {
				schemaName = "dbo";
			}
		} catch (SQLException e) {
			try {
				// USER_NAME() is a second way to get a schema name when SCHEMA_NAME() fails. If
				// this also fails, the first exception is rethrown, so the caller sees the primary
				// error.
				schemaName = SqlUtils.fetchSingleRowValue(connection, "SELECT USER_NAME()", String.class, false);
				if (schemaName == null) {
					schemaName = "dbo";
				}
			} catch (SQLException ignoredE) {
				// if this fails, throw the original
				throw e;
			}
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
			// Matches on the product name the driver reports, ignoring case; the URL is not
			// checked.
			return "Microsoft SQL Server".equalsIgnoreCase(product);
		}

		/** {@inheritDoc} */
		@Override
		protected IDriverMetadata createMetadata(final Connection connection, final DatabaseMetaData metaData)
			throws SQLException {
			return new SQLServerMetadata(connection, metaData);
		}

	}

	/**
	 * Prepares query to acquire distinct table schemas from tables and views of the catalog,
	 * plus the INFORMATION_SCHEMA and sys schemas.
	 *
	 * @param catalogName catalog name
	 * @return query with all placeholders set
	 */
	private String setupSchemaQuery(final String catalogName) {
		AssertUtil.assertNotNull(catalogName, "Attempt to look up schemas for null catalog for SQL Server");
		// double embedded quotes so the name stays a single quoted identifier
		return Q_SCHEMA_LOOKUP_TEMPLATE.replace(TPARAM_CAT_NAME, '"' + catalogName.replace("\"", "\"\"") + '"');
	}

	/**
	 * Lists all available schemas, when given sufficient privileges.
	 * @param catalogName database catalog
	 * @return set containing schema entries, if user has sufficient rights to look up INFORMATION_SCHEMA
	 * @throws SQLException in case of error
	 */
	private IDmdSchema[] searchSchemasPreferred(final String catalogName) throws SQLException {
		// A set removes duplicates across the union. A blank schema name is trimmed to null.
		final Set<IDmdSchema> set = new HashSet<>();
		final String qString = setupSchemaQuery(catalogName);
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = connection.prepareStatement(qString);
			rs = ps.executeQuery();

			while (rs.next()) {
				set.add(new SimpleSchemaImpl(catalogName, StringUtil.trimToNull(rs.getString(1))));
			}
		} finally {
			SqlUtils.safeResultSetClose(rs);
			SqlUtils.safeStatementClose(ps);
		}

		return set.toArray(new IDmdSchema[set.size()]);
	}

	/** {@inheritDoc} */
	@Override
	public IDmdSchema[] searchSchemas(final String catalog) throws SQLException {
		try {
			// the INFORMATION_SCHEMA.{TABLES|VIEW} lookups
			return searchSchemasPreferred(catalog);
		} catch (SQLException e) {
			final int errCode = e.getErrorCode();
			// insufficient rights for the INFORMATION_SCHEMA lookups: fall back to well-known schemas
			if (errCode == EC_NO_SUFFICIENT_RIGHTS) {
				// The default schema is listed first. "dbo" is added only once, even when it is
				// also the default.
				final String defSchema = StringUtil.nvl(getDefaultSchemaName(), "dbo");
				final List<IDmdSchema> ret = new ArrayList<>();
				ret.add(new SimpleSchemaImpl(catalog, defSchema));
				if (!"dbo".equals(defSchema)) {
					ret.add(new SimpleSchemaImpl(catalog, "dbo"));
				}
				ret.add(new SimpleSchemaImpl(catalog, "INFORMATION_SCHEMA"));
				ret.add(new SimpleSchemaImpl(catalog, "sys"));
				return ret.toArray(new IDmdSchema[ret.size()]);
			}
			throw e;
		}
	}

	/** {@inheritDoc} */
	@Override
	public boolean temporaryTableExists(final String name) throws SQLException {
		// Temporary tables live in tempdb; the double dot leaves the schema for the server to
		// resolve.
		final String fullName = "tempdb.." + name;
		try (PreparedStatement ps = connection.prepareStatement("SELECT OBJECT_ID(?)")) {
			ps.setString(1, convertIdentifierToStored(fullName));
			try (ResultSet rs = ps.executeQuery()) {
				// OBJECT_ID always returns exactly one row; SQL NULL there means the object does
				// not exist.
				rs.next();
				rs.getInt(1);
				return !rs.wasNull();
			}
		}
	}

	/** {@inheritDoc} */
	@Override
	public long nextId(final String sequenceName) throws SQLException {
		// Insert a row to generate a new identity value
		PreparedStatement ps = connection.prepareStatement("insert into " + sequenceName + " default values");
		try {
			// sequenceName must name a table with an identity column. Its name is concatenated
			// into the SQL, not bound.
			ps.execute();
		} finally {
			ps.close();
		}

		// Fetch current identity
		ps = connection.prepareStatement("select @@identity");
		try {
			ResultSet rs = ps.executeQuery();
			try {
				AssertUtil.assertTrue(rs.next(), "Failed to obtain value of @@identity");
				return rs.getLong(1);
			} finally {
				rs.close();
			}
		} finally {
			ps.close();
		}
	}

	@Override
	public boolean hasTruncateTable() {
		return true;
	}

	@Override
	public Connection wrapConnection(final Connection delegate) throws SQLException {
		return new SQLServerConnectionWrap(delegate);
	}

	/** helper formatter for out-of-range date values */
	private static final DateFormat DF = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");

	/**
	 * Special handler for out-of-range date values
	 * @param ps associated statement
	 * @param pos parameter position
	 * @param value date value
	 * @return true when handling was done
	 * @throws SQLException on failure
	 */
	public static boolean setOutOfRangeDate(PreparedStatement ps, int pos, Date value) throws SQLException {
		if (value == null) {
			return false;
		}
		// dates before 1970 or far in the future are checked for the year range;
		// otherwise the normal path (JDBC's setDate) is used
		final long t = value.getTime();
		// The range check runs only for pre-1970 times (negative millis) or times after
		// 200000000000000 ms (about the year 8300). Dates in between never reach the year test and
		// are left to the normal setter.
		if (t < 0L || t > 200000000000000L) {
			final GregorianCalendar cal = new GregorianCalendar();
			cal.setTime(value);
			final int year = cal.get(Calendar.YEAR);
			// on year outside 1..9999 set NULL value
			if (year < 1 || year > 9999) {
				// Years the server's date types cannot hold become NULL instead of failing the
				// statement.
				ps.setNull(pos, Types.DATE);
				return true;
			}
			// before 1753 use "yyyy-MM-ddTHH:mm:ss.SSS" string literal
			if (year < 1753) {
				// Before 1753 the value is sent as a string literal, which lets the server convert
				// it into a type that allows such early dates. DF is a shared SimpleDateFormat,
				// which is not thread-safe, so concurrent calls can corrupt the output.
				String str = DF.format(value);
				ps.setString(pos, str);
				return true;
			}
		}
		return false;
	}

	@Override
	public IDriverMetadata createDriverMetadataForBulkAccess(String catalogName, String schemaName,
			String[] allowedTableTypes) {
		// The method references let the cache load a whole schema at once instead of querying per
		// table.
		return new CachedDriverMetadata(catalogName, schemaName, allowedTableTypes, this, this::getTablesForSchema, this::getColumnsForSchema, this::getPrimaryKeysForSchema,
			this::getImportedKeysForSchema, this::getIndicesForSchema);
	}

	/** {@inheritDoc} */
	@Override
	protected Map<String, IDmdColumn[]> getColumnsForSchema(String catalog, String schema) throws SQLException {
		final ResultSet resultSet = metaData.getColumns(catalog, schema, null, null);
		// A fetch size of 1000 cuts round trips when a schema has many columns.
		resultSet.setFetchSize(1000);
		IDmdColumn[] allColumns = loadDmdObjects(resultSet, IDmdColumn.class);

		Map<String, Collection<IDmdColumn>> allColumnsMap = new HashMap<>();
		for (IDmdColumn column : allColumns) {
			allColumnsMap.computeIfAbsent(column.getTableName(), x -> new LinkedList<>())
				.add(column);
		}

		return allColumnsMap.entrySet().stream()
			.collect(Collectors.toMap(e -> e.getKey(), e -> e.getValue().stream().toArray(IDmdColumn[]::new)));
	}

	/** Reads primary key columns of all tables in the schema, grouped by table name. */
	protected Map<String, IDmdPrimaryKey[]> getPrimaryKeysForSchema(String catalog, String schema) throws SQLException {
		final PreparedStatement ps = connection.prepareStatement(Q_READ_PK_COLS_TMPL);
		// Each template has exactly one parameter, the schema name; the catalog argument is not
		// used.
		ps.setString(1, schema);
		ps.setFetchSize(1000);

		try {
			IDmdPrimaryKey[] allPks = loadDmdObjects(ps.executeQuery(), IDmdPrimaryKey.class);

			Map<String, Collection<IDmdPrimaryKey>> allPksMap = new HashMap<>();
			for (IDmdPrimaryKey pk : allPks) {
				allPksMap.computeIfAbsent(pk.getTableName(), x -> new LinkedList<>())
					.add(pk);
			}

			return allPksMap.entrySet().stream()
				.collect(Collectors.toMap(e -> e.getKey(), e -> e.getValue().stream().toArray(IDmdPrimaryKey[]::new)));
		} finally {
			SqlUtils.safeStatementClose(ps);
		}
	}

	/** Reads foreign key columns of all tables in the schema, grouped by FK table name. */
	private Map<String, IDmdImportedKey[]> getImportedKeysForSchema(String catalog, String schema) throws SQLException {
		final PreparedStatement ps = connection.prepareStatement(Q_READ_FK_COLS_TMPL);
		ps.setString(1, schema);
		ps.setFetchSize(1000);

		try {
			IDmdImportedKey[] allFks = loadDmdObjects(ps.executeQuery(), IDmdImportedKey.class);

			Map<String, Collection<IDmdImportedKey>> allFksMap = new HashMap<>();
			for (IDmdImportedKey fk : allFks) {
				allFksMap.computeIfAbsent(fk.getFkTableName(), x -> new LinkedList<>())
					.add(fk);
			}

			return allFksMap.entrySet().stream()
				.collect(Collectors.toMap(e -> e.getKey(), e -> e.getValue().stream().toArray(IDmdImportedKey[]::new)));
		} finally {
			SqlUtils.safeStatementClose(ps);
		}
	}

	/** Reads index columns of all tables in the schema, grouped by table name. */
	private Map<String, IDmdIndex[]> getIndicesForSchema(final String catalog, final String schema) throws SQLException {
		final PreparedStatement ps = connection.prepareStatement(Q_READ_IDX_COLS_TMPL);
		ps.setString(1, schema);
		ps.setFetchSize(1000);

		try {
			IDmdIndex[] allIndices = loadDmdObjects(ps.executeQuery(), IDmdIndex.class);

			Map<String, Collection<IDmdIndex>> allIndicesMap = new HashMap<>();
			for (IDmdIndex index : allIndices) {
				allIndicesMap.computeIfAbsent(index.getTableName(), x -> new LinkedList<>())
					.add(index);
			}

			return allIndicesMap.entrySet().stream()
				.collect(Collectors.toMap(e -> e.getKey(), e -> e.getValue().stream().toArray(IDmdIndex[]::new)));
		} finally {
			SqlUtils.safeStatementClose(ps);
		}
	}
}
