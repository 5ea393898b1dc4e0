/*
 * Adapts Connector to H2, which it recognizes by the product name the driver reports rather than
 * by the URL. It maps Java column classes to H2 type names, creates temporary tables as global
 * temporary tables and reports that through areTemporaryTablesGlobal. Column type changes use the
 * ALTER COLUMN form without a keyword.
 */
package com.garnolor.dqc.io.jdbc;

import com.garnolor.dqc.commons.sql.IDataSource;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.DatabaseMetaData;
import java.util.Collection;
import java.util.Date;

/**
 * This class provides SQL specific functions. It is for H2.
 */
public class H2Connector extends Connector {

  /**
   * Create empty instance
   */
  public H2Connector() {
  }
  
  public H2Connector(IDataSource dataSource) {
    super(DbType.H2, dataSource);
  }

  @Override
  protected boolean isApplicable(String url, String product, DatabaseMetaData meta) {
    // equalsIgnoreCase returns false for a null product, so a missing product name never matches.
    return "H2".equalsIgnoreCase(product);
  }


  /**
   * Determine column type
   * @param tc table column
   * @return sql type
   */
  @Override
  protected String sqlType(Table.Column tc) {
  // In the chain below, Long maps to dec (19) and Boolean to bit.
  Class clazz = tc.getClazz();
    int sz = tc.getSize();
    if (clazz == String.class) {
      // Strings with a negative size or one past the metadata varchar limit become clob; with a
      // limit of 1000, size 1500 gives clob.
      if (sz < 0 || sz > getMetaData().getMaxVarcharSize()) {
        return "clob";
      }
      else {
        // Size 0 takes the full limit, e.g. varchar(1000) with that limit; size 20 gives
        // varchar(20).
        return sz == 0 ? "varchar(" + getMetaData().getMaxVarcharSize() + ")" : "varchar(" + sz + ")";
      }
    }
    else if (clazz == Byte.class || clazz == byte.class)
      return "smallint";
    else if (clazz == Short.class || clazz == short.class)
      return "smallint";
    else if (clazz == Integer.class || clazz == int.class)
      return "int";
    else if (clazz == Long.class || clazz == long.class)
      return "dec (19)";
    else if (clazz == Boolean.class || clazz == boolean.class)
      return "bit";
    else if (clazz == Date.class)
      return "timestamp";
    else if (clazz == BigInteger.class) {
      // BigInteger and BigDecimal defer to the base numberSpec, passing false for BigInteger and
      // true for BigDecimal.
      return numberSpec(false);
    }
    else if (clazz == BigDecimal.class)
      return numberSpec(true);
    else if (clazz == Byte[].class || clazz == byte[].class) {
      return "blob";
    }
    else {
      // Any unlisted class becomes a varchar of the full limit.
      return "varchar(" + getMetaData().getMaxVarcharSize() + ")";
    }
  }

  @Override
  protected String getTempClause(boolean temp) {
    // Temporary tables are created GLOBAL TEMPORARY, which is what areTemporaryTablesGlobal
    // reports, so the two should be kept in step.
    return temp ? " GLOBAL TEMPORARY" : "";
  }

  @Override
  public boolean areTemporaryTablesGlobal() {
    return true;
  }


  @Override
  protected void getAlterDataTypeEnumClause(Table table, Table.Column tc,
      Collection<String> ddl) {
    // Passes null as the keyword argument, where the Derby connector passes SET DATA TYPE.
    ddl.add("ALTER TABLE " + quoteName(table.getName()) + " ALTER COLUMN " + getColumnClauseForAlterType(tc, null));
  }
}
