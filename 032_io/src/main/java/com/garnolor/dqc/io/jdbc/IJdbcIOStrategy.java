package com.garnolor.dqc.io.jdbc;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Strategy to convert input data to semi-SQL type and back from SQL type
 *
 */
public interface IJdbcIOStrategy {
  /**
   * Converts an internal value to the object form used for SQL.
   */
  Object toSqlType(Object object);
  /**
   * Converts an SQL object back to the internal value.
   */
  Object fromSqlType(Object object);
  /**
   * Returns a java.sql.Types constant.
   */
  int getSqlType();
  
  /**
   * Reads a column value; implementations return null for SQL NULL.
   */
  Object fromResultSet(int column, ResultSet rs) throws SQLException;
  void toSqlStatement(int column, Object value, PreparedStatement stmt) throws SQLException;
  Object fromSqlStatement(int column, CallableStatement stmt) throws SQLException;
}
