/*
 * Adapts the generic Connector to Apache Derby: it recognizes a Derby connection by its JDBC URL
 * prefix, maps Java column classes to Derby type names, and adds Derby forms of the DDL statements
 * to the collection the base class passes in. Booleans are stored as SMALLINT both in generated
 * columns (sqlType) and in value binding (BOOLEAN_BIND), so the two choices must change together.
 * String column types and canAlterColumnTo both depend on the maximum varchar size read from
 * getMetaData().
 */
package com.garnolor.dqc.io.jdbc;

import com.garnolor.dqc.commons.sql.IDataSource;
import com.garnolor.dqc.commons.type.DataTypeEnum;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.DatabaseMetaData;
import java.sql.Types;
import java.time.LocalDate;
import java.util.Collection;
import java.util.Date;

/**
 * DB connector for Apache Derby
 * This class provides SQL specific functions
 */
public class DerbyConnector extends Connector {

  /**
   * One binding object shared by every instance; it is a BooleanAsIntBinding with SQL type
   * SMALLINT, matching the smallint column that sqlType picks for Boolean.
   */
  private static final SqlBinding BOOLEAN_BIND = new SqlBinding.BooleanAsIntBinding(Types.SMALLINT);
  
  /**
   * Create empty instance
   */
  public DerbyConnector() {
  }
  
  /**
   * Tags the connector as DbType.DERBY for the given data source.
   */
  public DerbyConnector(IDataSource dataSource) {
    super(DbType.DERBY, dataSource);
  }

  @Override
  protected boolean isApplicable(String url, String product, DatabaseMetaData meta) {
    // A null URL cannot match, so detection returns false instead of failing; product and meta are
    // not consulted.
    if (url == null) {
      return false;
    }
    // Case-insensitive prefix test: "JDBC:DERBY:memory:x" matches, "jdbc:derbyx" does not.
    return url.toLowerCase().startsWith("jdbc:derby:");
  }
  
  @Override
  public SqlBinding createBinding(DataTypeEnum type) {
    // Only BOOLEAN gets the Derby-specific binding; every other type goes to the base class.
    if (type == DataTypeEnum.BOOLEAN) {
      return BOOLEAN_BIND;
    }
    else {
      return super.createBinding(type);
    }
  }

  /* (non-Javadoc)
   * @see com.garnolor.dqc.io.jdbc.Connector#getColumnClause(com.garnolor.dqc.io.jdbc.Table.Column)
   */
  @Override
  protected String getColumnClause(Table.Column tc) {
		// Builds the quoted name, the type and an optional NOT NULL, e.g. a non-null Integer
		// column id gives the quoted id followed by " int NOT NULL".
		return new StringBuffer(quoteName(tc.getName())).append(' ').append(
				sqlType(tc)).append(tc.isNotNull() ? " NOT NULL" : "")
				.toString();
  }

  /**
   * Determine column type
   * @param tc table column
   * @return sql type
   */
  @Override
  protected String sqlType(Table.Column tc) {
    Class clazz = tc.getClazz();
		int sz = tc.getSize();
		if (clazz == String.class) {
      // A negative size, or one above the metadata varchar limit, becomes clob; with a limit of
      // 1000, a size of 2000 yields clob.
      if (sz < 0 || sz > getMetaData().getMaxVarcharSize()) {
        return "clob";
      }
      // Size 0 means unspecified and takes the full limit, e.g. varchar(1000) with that limit,
      // while size 50 gives varchar(50).
      return sz == 0 ? "varchar("+getMetaData().getMaxVarcharSize()+")" : "varchar("+sz+")";
    }
		if (clazz == Byte.class || clazz == byte.class)
			return "smallint";
		if (clazz == Short.class || clazz == short.class)
			return "smallint";
		if (clazz == Integer.class || clazz == int.class)
			return "int";
		if (clazz == Long.class || clazz == long.class)
			return "bigint";
    // Boolean maps to smallint to agree with BOOLEAN_BIND.
    if (clazz == Boolean.class || clazz == boolean.class) {
      return "smallint";
    }
    if (clazz == Date.class)
			return "timestamp";
    if (clazz == LocalDate.class)
      return "date";
    // BigInteger and BigDecimal both get 31 digits of precision, with 10 of them after the point
    // for BigDecimal.
    if (clazz == BigInteger.class) {
      return "decimal(31)";
    }
    if (clazz == BigDecimal.class)
			return "decimal(31, 10)";
    if (clazz == Byte[].class || clazz == byte[].class) {
      return "blob";
    }
    // Any class not listed above falls back to a varchar of the full limit.
    return "varchar("+getMetaData().getMaxVarcharSize()+")";
  }

  @Override
  protected void getAlterPkIndexClause(Table table, String newTableName,
      Collection<String> ddl) {
    StringBuilder sb = new StringBuilder();
    // Drops the primary key constraint, whose name comes from the base name of the source table
    // rather than from newTableName, then lets getPkClause add the key again on newTableName, so
    // the statements run drop first, then create.
    sb.append("ALTER TABLE ").append(quoteName(newTableName)).append(" DROP CONSTRAINT ").append(quoteName(toPkIndexName(Table.getBaseName(table.getName()))));
    ddl.add(sb.toString());
    getPkClause(table, newTableName, ddl);
  }


  @Override
  protected void getAlterTableClause(String oldTableName, String newTableName,
      Collection<String> ddl) {
    // Derby renames with a separate RENAME TABLE statement rather than an ALTER TABLE.
    ddl.add("RENAME TABLE " + quoteName(oldTableName) + " TO " + quoteName(newTableName));
  }

  @Override
  protected void getAlterDataTypeEnumClause(Table table, Table.Column tc,
      Collection<String> ddl) {
    // Uses the SET DATA TYPE keyword form to change a column's type.
    ddl.add("ALTER TABLE " + quoteName(table.getName()) + " ALTER COLUMN " + getColumnClauseForAlterType(tc, "SET DATA TYPE"));
  }

  @Override
  protected boolean canAlterColumnTo(Table.Column tc) {
    // A string column that would become clob (negative or over-limit size) cannot be reached by
    // altering; every other column can.
    if (tc.getClazz() == String.class && (tc.getSize() < 0 || tc.getSize() > getMetaData().getMaxVarcharSize())) {
      return false;
    }
    return true;
  }

  @Override
  protected String deleteSequenceDDL(String name) {
    // Appends RESTRICT to the base drop-sequence statement.
    return super.deleteSequenceDDL(name) + " RESTRICT";
    
  }
}
