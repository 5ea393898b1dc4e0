/*
 * Adapts Connector to a database reached through URLs starting with jdbc:dtdb:, producing reduced
 * DDL. The CREATE TABLE statement holds column names, a small set of type names and optional
 * comments, but no NOT NULL, primary key, index or foreign key statements. getTableClause builds
 * that statement, calling getColumnClause for each column, which in turn calls sqlType.
 */
package com.garnolor.dqc.io.jdbc;

import com.garnolor.dqc.commons.sql.IDataSource;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.DatabaseMetaData;
import java.util.Collection;
import java.util.Date;

/**
 * DB connector for DTDB.
 */
public class DtDbConnector extends Connector {

  public DtDbConnector() {
  }

  public DtDbConnector(IDataSource dataSource) {
    super(DbType.DTDB, dataSource);
  }

  @Override
  protected boolean isApplicable(String url, String product, DatabaseMetaData meta) {
    // A null URL never matches; the prefix test ignores case.
    if (url == null) {
      return false;
    }
    return url.toLowerCase().startsWith("jdbc:dtdb:");
  }

  @Override
  protected String getTableClause(Table table, boolean temp, boolean inlinePrimaryKey, Collection<String> ddl) {
    // The getTempClause output follows CREATE directly, before TABLE and the quoted table name.
    StringBuffer out = new StringBuffer("CREATE").append(getTempClause(temp))
            .append(" TABLE ").append(quoteName(table.getName())).append(" (");
    Table.Column[] tcs = table.getColumns();
    // The first column starts on a new tab-indented line and later ones are preceded by a comma,
    // e.g. columns a and b give "(\n\ta ...,\n\tb ...\n)".
    for (int i = 0; i < tcs.length; i++) {
      Table.Column tc = tcs[i];
      out.append(i == 0 ? "\n\t" : ",\n\t").append(getColumnClause(tc));
    }
    out.append("\n)");

    // A table comment is appended after the closing parenthesis as a quoted string literal.
    if (table.getComment() != null) {
      out.append(" COMMENT ").append(quoteString(table.getComment()));
    }

    // Exactly one statement is added and inlinePrimaryKey is ignored; the returned name is the
    // table's own name, unchanged.
    ddl.add(out.toString());
    
    return table.getName();
  }

  @Override
  protected String getColumnClause(Table.Column tc) {
    // Only name, type and optional comment are emitted; nullability is not expressed.
    StringBuffer sb = new StringBuffer(quoteName(tc.getName())).append(' ').append(
            sqlType(tc));
    if (tc.getComment() != null) {
      sb.append(" COMMENT ").append(quoteString(tc.getComment()));
    }
    return sb.toString();
  }

  @Override
  protected void getPkClause(Table table, String tn, Collection<String> ddl) {
    // no primary key DDL is generated
  }

  @Override
  protected void getIndexClause(Table.Index idx, String tn, Collection<String> ddl) {
    // no index DDL is generated
  }

  @Override
  protected void getFkClause(Table.FKey fk, String tn, Collection<String> ddl) {
    // no foreign key DDL is generated
  }

  /**
   * Determine column type
   * @param tc table column
   * @return sql type
   */
  @Override
  protected String sqlType(Table.Column tc) {
    // Byte, Short and Integer all become integer, Long and BigInteger share long, BigDecimal
    // becomes float, and String or any unknown class becomes string; the column size is never
    // used.
    Class clazz = tc.getClazz();
    if (clazz == String.class)
      return "string";
    if (clazz == Byte.class || clazz == byte.class)
      return "integer";
    if (clazz == Short.class || clazz == short.class)
      return "integer";
    if (clazz == Integer.class || clazz == int.class)
      return "integer";
    if (clazz == Long.class || clazz == long.class)
      return "long";
    if (clazz == Boolean.class || clazz == boolean.class) {
      return "boolean";
    }
    if (clazz == Date.class)
      return "datetime";
    if (clazz == BigInteger.class) {
      return "long";
    }
    if (clazz == BigDecimal.class)
      return "float";
    return "string";
  }
}
