/*
 * DB2 variant of the connector, picked by getConnector when the JDBC URL starts with "jdbc:db2:".
 * It maps column classes to DB2 types, stores booleans as SMALLINT, writes nullable columns
 * without an explicit NULL keyword, and uses DB2's RENAME TABLE and RENAME INDEX statements when
 * renameTable builds its DDL.
 */
package com.garnolor.dqc.io.jdbc;

import com.garnolor.dqc.commons.sql.IDataSource;
import com.garnolor.dqc.commons.type.DataTypeEnum;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.DatabaseMetaData;
import java.sql.Types;
import java.util.Collection;
import java.util.Date;

/**
 * Connector for DB2 based on native jdbc driver.
 *
 */
public class DB2Connector extends Connector {

  /**
   * Template instance for the registry: type and data source stay null, so only isApplicable may
   * be called on it.
   */
  public DB2Connector() {
  }

  /**
   * createConnector looks up this exact public constructor by reflection, so it must keep its
   * IDataSource signature.
   */
  public DB2Connector(IDataSource dataSource) {
    super(DbType.DB2, dataSource);
  }

  // ---------------------------------------------------------------------------
  @Override
  protected boolean isApplicable(String url, String product, DatabaseMetaData meta) {
    if (url == null) {
      return false;
    }
    return url.toLowerCase().startsWith("jdbc:db2:");
  }
  
  // special db objects support
  protected boolean canTruncate(boolean inTrans) {
    return false;
  }

  // ---------------------------------------------------------------------------
  @Override
  public SqlBinding createBinding(DataTypeEnum type) {
    if (type == DataTypeEnum.BOOLEAN) {
      // Booleans are bound as integers, matching the smallint column type that sqlType gives them.
      return new SqlBinding.BooleanAsIntBinding(Types.SMALLINT);
    } else {
      return super.createBinding(type);
    }
  }

  // sql definitions
  @Override
  protected String getColumnClause(Table.Column tc) {
    // Unlike the base clause, nullable columns get no " NULL" suffix.
    return new StringBuffer(quoteName(tc.getName())).append(' ').append(sqlType(tc)).append(tc.isNotNull() ? " NOT NULL" : "").toString();
  }
  
  @Override
  protected String sqlType(Table.Column tc) {
    Class clazz = tc.getClazz();
    int sz = tc.getSize();

    if (clazz == String.class) {
      // Sizes 1 to 3000 give varchar(sz), e.g. 200 gives varchar(200); 0 gives varchar(3000);
      // negative or larger sizes give long varchar.
      if (sz > 0 && sz <= 3000) {
        return "varchar(" + sz + ")";
      } else if (sz == 0) {
        return "varchar(3000)";
      } else {
        return "long varchar";
      }
    }

    if (clazz == Byte.class || clazz == byte.class) {
      return "smallint";
    }
    if (clazz == Short.class || clazz == short.class) {
      return "smallint";
    }
    if (clazz == Integer.class || clazz == int.class) {
      return "int";
    }
    if (clazz == Long.class || clazz == long.class) {
      return "bigint";
    }
    if (clazz == Boolean.class || clazz == boolean.class) {
      return "smallint";
    }
    if (clazz == Date.class) {
      return "timestamp";
    }
    if (clazz == BigInteger.class) {
      // 31 digits here, not NUMBER_MAXDIG.
      return "decimal(31)";
    }
    if (clazz == BigDecimal.class) {
      return "decimal(31," + DECIMAL_MAXDEC + ")";
    }
    if (clazz == Byte[].class || clazz == byte[].class) {
      if (sz <= 0) {
        return "blob";
      } else {
        return "blob(" + sz + ")";
      }
    } else {
      // Any unmapped class falls back to long varchar.
      return "long varchar";
    }
  }

  // ---------------------------------------------------------------------------
  @Override
  protected void getAlterTableClause(String oldTableName, String newTableName, Collection<String> ddl) {
    ddl.add("RENAME TABLE " + quoteName(oldTableName) + " TO " + quoteName(newTableName));
  }

  @Override
  protected void getAlterPkIndexClause(Table table, String newTableName, Collection<String> ddl) {
    StringBuilder sb = new StringBuilder();
    // The old index name comes from the base name of the old table, with the same _PK suffix rule
    // as getPkClause.
    sb.append("RENAME INDEX ")
        .append(quoteName(toPkIndexName(Table.getBaseName(table.getName()))))
        .append(" TO ")
        .append(quoteName(toPkIndexName(newTableName)));
    ddl.add(sb.toString());
  }
  
}
