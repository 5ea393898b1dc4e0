/*
 * Adapts Connector to HSQLDB, recognized by the jdbc:hsqldb: URL prefix, with its own type names
 * and table kinds. Every created table gets an explicit kind: TEMPORARY when temp is set, CACHED
 * otherwise.
 */
package com.garnolor.dqc.io.jdbc;

import com.garnolor.dqc.commons.sql.IDataSource;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.DatabaseMetaData;
import java.util.Date;

/**
 * This class provides SQL specific functions. It is for HSQL database.
 */
public class HSQLDBConnector extends Connector {

  public HSQLDBConnector() {
  }

  public HSQLDBConnector(IDataSource dataSource) {
    super(DbType.HSQL, dataSource);
  }

  @Override
  protected boolean isApplicable(String url, String product, DatabaseMetaData meta) {
    // A null URL never matches; the prefix comparison ignores case.
    if (url == null) {
      return false;
    }
    return url.toLowerCase().startsWith("jdbc:hsqldb:");
  }

  @Override
  protected String getTempClause(boolean temp) {
    return temp ? " TEMPORARY" : " CACHED";
  }

  @Override
  protected String sqlType(Table.Column tc) {
    Class clazz = tc.getClazz();
    int sz = tc.getSize();
    if (clazz == String.class) {
      // A size of 0 or below leaves the varchar unsized, while 40 gives "varchar (40)", with a
      // space.
      return sz <= 0 ? "varchar" : "varchar (" + sz + ")";
    }
    if (clazz == Byte.class || clazz == byte.class) {
      return "tinyint";
    }
    if (clazz == Short.class || clazz == short.class) {
      return "smallint";
    }
    if (clazz == Integer.class || clazz == int.class) {
      return "integer";
    }
    if (clazz == Long.class || clazz == long.class)
      return "bigint";
    if (clazz == Boolean.class || clazz == boolean.class) {
      return "bit";
    }
    if (clazz == Date.class) {
      return "timestamp";
    }
    if (clazz == BigInteger.class) {
      // BigInteger and BigDecimal defer to the base numberSpec, with false and true respectively.
      return numberSpec(false);
    }
    if (clazz == BigDecimal.class)
      return numberSpec(true);
    if (clazz == Byte[].class || clazz == byte[].class) {
      // Byte arrays follow the same size rule: size 12 gives varbinary(12), and size 0 gives plain
      // varbinary.
      return sz <= 0 ? "varbinary" : "varbinary(" + sz + ")";
    }
    // Unknown classes fall back to unsized varchar.
    return "varchar";
  }
}
