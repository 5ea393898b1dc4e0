/*
 * Adapts DbBasedDriverMetadata to MySQL: it emulates sequences with auto-increment tables, reads
 * the columns of many tables in one information_schema query, and reports that cancelling a
 * statement invalidates the connection. The Provider accepts URLs starting with jdbc:mysql:.
 */
package com.garnolor.dqc.commons.sql.db;

import com.garnolor.dqc.commons.sql.IDmdColumn;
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
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.StringJoiner;

public class MysqlMetadata extends DbBasedDriverMetadata {
	public MysqlMetadata(final Connection con) throws SQLException {
		this(con, con.getMetaData());
	}

	public MysqlMetadata(final Connection con, final DatabaseMetaData meta) throws SQLException {
		super(con, meta);
	}

	@Override
	public String getType() {
		return "MYSQL";
	}

	protected static class Provider extends DriverMetadataProviderBase {
		@Override
		protected boolean isApplicable(final String url, final String product, final DatabaseMetaData meta) {
			if (url == null) {
				return false;
			}
			return url.startsWith("jdbc:mysql:");
		}

		@Override
		protected IDriverMetadata createMetadata(final Connection connection, final DatabaseMetaData metaData)
				throws SQLException {
			return new MysqlMetadata(connection, metaData);
		}
	}

	@Override
	public boolean cancelInvalidatesConnection() {
		return true;
	}

	public static IDriverMetadataProvider PROVIDER = new Provider();

	@Override
	public String getDefaultSchemaName() throws SQLException {
		return null;
	}

	@Override
	public boolean supportsLazyStructureLoading() {
		return true;
	}

	@Override
	public long nextId(final String sequenceName) throws SQLException {
		PreparedStatement ps = connection.prepareStatement("insert into " + sequenceName + " () values ()");
		try {
			ps.execute();
		} finally {
			ps.close();
		}
		ps = connection.prepareStatement("select @@identity");
		try {
			final ResultSet rs = ps.executeQuery();
			try {
				// An empty result fails through AssertUtil with this message instead of yielding a
				// default id.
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
	public Map<String, Collection<IDmdColumn>> getColumnsForTables(final String catalog, final String schema,
			final Collection<String> tableNames) throws SQLException {
		// Returning early also avoids building an IN () clause with no placeholders, which would
		// not be valid SQL.
		if (tableNames.isEmpty()) {
			return Collections.emptyMap();
		}
		final StringBuilder sqlSelect = new StringBuilder(
				"SELECT table_name, column_name, data_type, character_maximum_length, character_octet_length, numeric_precision, numeric_precision_radix, numeric_scale, datetime_precision, is_nullable, ordinal_position FROM information_schema.columns WHERE table_catalog = ? AND table_schema = ? AND table_name IN (");
		final StringJoiner placeHolders = new StringJoiner(", ");
		// One placeholder per requested name: three names give "IN (?, ?, ?)".
		for (int i = 0; i < tableNames.size(); ++i) {
			placeHolders.add("?");
		}
		sqlSelect.append(placeHolders).append(')');
		try (final PreparedStatement ps = connection.prepareStatement(sqlSelect.toString())) {
			int paramIndex = 1;
			// Parameter 1 (table_catalog) is the result of select DB_NAME, not the catalog
			// argument, which only surfaces through getCatalog. Table names then take indices 3
			// onwards, e.g. 3, 4 and 5 for three names.
			ps.setString(paramIndex++, SqlUtils.fetchSingleRowValue(connection, "select DB_NAME", String.class));
			ps.setString(paramIndex++, schema);
			for (final String tableName : tableNames) {
				ps.setString(paramIndex++, tableName);
			}
			final Map<String, Collection<IDmdColumn>> tableColumns = new HashMap<>(tableNames.size());
			try (final ResultSet rs = ps.executeQuery()) {
				while (rs.next()) {
					final String tableName = rs.getString(1);
					// Rows are kept when the name as returned, or its lowercased form, is in
					// tableNames; the map key is still the name as returned.
					if (!tableNames.contains(tableName) && !tableNames.contains(tableName.toLowerCase())) {
						continue;
					}
					final String columnName = rs.getString(2);
					final String typeName = rs.getString(3);
					// Column indices follow the SELECT list: 8 is numeric_scale, 9 is
					// datetime_precision, and 4 to 7 are the length and precision fields handed to
					// resolveSize.
					final int type = resolveColumnType(typeName);
					final int decimals;
					// Timestamps take their decimals from datetime_precision, all other types from
					// numeric_scale; getInt yields 0 when the field is SQL NULL.
					if (type == Types.TIMESTAMP) {
						decimals = rs.getInt(9);
					} else {
						decimals = rs.getInt(8);
					}
					final int size = resolveSize(type, rs.getInt(4), rs.getInt(5), rs.getInt(6), rs.getInt(7));
					final boolean nullable = rs.getBoolean(10);
					final int ordinal = rs.getInt(11);
					// Columns are grouped under the returned table name in row order; the query
					// has no ORDER BY, so callers needing position should use getOrd. Each column
					// is an anonymous IDmdColumn capturing this row's values, with no setters and
					// a null comment.
					tableColumns.computeIfAbsent(tableName, key -> new ArrayList<>()).add(new IDmdColumn() {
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
							return ordinal;
						}

						@Override
						public String getComment() {
							return null;
						}
					});
				}
			}
			// Requested tables with no matching rows get no entry in the map rather than an empty
			// collection.
			return tableColumns;
		}
	}
}
