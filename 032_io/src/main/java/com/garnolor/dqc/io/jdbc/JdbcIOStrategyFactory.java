/*
 * Supplies one IJdbcIOStrategy for each supported DataTypeEnum: boolean, datetime, day, integer,
 * long, float and string, rejecting anything else with IllegalArgumentException. Each call builds
 * a new anonymous strategy, and the factory itself keeps no state. A strategy converts between
 * in-memory and JDBC values (toSqlType/fromSqlType) and reports a java.sql.Types code. It reads
 * from a ResultSet or CallableStatement, returning null when wasNull reports SQL NULL, and writes
 * to a PreparedStatement. The two date strategies share setupDateToStatement for writing.
 */
package com.garnolor.dqc.io.jdbc;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.sql.SqlUtils;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;

/**
 * Factory for all {@link IJdbcIOStrategy} instances
 *
 */
public class JdbcIOStrategyFactory {
  
  /**
   * Shared instance; the class has no other fields, so one object serves every caller.
   */
  public static final JdbcIOStrategyFactory INSTANCE = new JdbcIOStrategyFactory();

  /**
   * Dispatch is a chain of identity checks on the enum; a null dataType matches none and reaches
   * the exception at the end.
   */
  public IJdbcIOStrategy getStrategy(DataTypeEnum dataType) {
    if (dataType == DataTypeEnum.BOOLEAN) {
      return new IJdbcIOStrategy() {
        
        @Override
        public Object fromSqlType(Object object) {
          // Null passes through; any non-Boolean value fails the cast with ClassCastException.
          if (object == null) {
            return null;
          }
          return (Boolean)object;
        }
        
        @Override
        public int getSqlType() {
          return Types.BIT;
        }
        
        @Override
        public Object toSqlType(Object object) {
          return (Boolean)object;
        }
        
        @Override
        public Object fromSqlStatement(int column, CallableStatement stmt) throws SQLException {
          // getBoolean returns false for SQL NULL, so wasNull must be checked right after the read
          // to tell NULL from false.
          boolean result = stmt.getBoolean(column);
          if (stmt.wasNull()) {
            return null;
          }
          return new Boolean(result);
        }
        
        @Override
        public void toSqlStatement(int column, Object value, PreparedStatement stmt) throws SQLException {
          if (value == null) {
            // Null is written as a typed SQL NULL of BIT.
            stmt.setNull(column, Types.BIT);
          }
          else {
            stmt.setBoolean(column, ((Boolean)value).booleanValue());
          }
        }
        
        @Override
        public Object fromResultSet(int column, ResultSet rs) throws SQLException {
          // The same NULL check as for callable statements, applied to the result set.
          boolean result = rs.getBoolean(column);
          if (rs.wasNull()) {
            return null;
          }
          return new Boolean(result);
        }
      };
    }
    if (dataType == DataTypeEnum.DATETIME) {
      return new IJdbcIOStrategy() {
        
        @Override
        public Object fromSqlType(Object object) {
          if (object == null) {
            return null;
          }
          // Converts a Timestamp to a java.util.Date with the same millisecond value; a value that
          // is not a Timestamp fails the cast.
          return new Date(((Timestamp)object).getTime());
        }
        
        @Override
        public int getSqlType() {
          return Types.TIMESTAMP;
        }
        
        @Override
        public Object toSqlType(Object object) {
          if (object == null) {
            return null;
          }
          // Wraps the same millisecond value in a Timestamp, e.g. a Date at 1000 ms gives a
          // Timestamp at 1000 ms.
          return new Timestamp(((Date)object).getTime());
        }
        
        @Override
        public Object fromSqlStatement(int column, CallableStatement stmt) throws SQLException {
          Timestamp result = stmt.getTimestamp(column);
          if (stmt.wasNull()) {
            return null;
          }
          // The Timestamp is returned as read, without the conversion fromSqlType applies;
          // Timestamp is itself a java.util.Date subclass.
          return result;
        }
        
        @Override
        public void toSqlStatement(int column, Object value, PreparedStatement stmt) throws SQLException {
          // Delegates to setupDateToStatement, which writes a timestamp and falls back to a date.
          setupDateToStatement(column, (Date)value, stmt);
        }

        @Override
        public Object fromResultSet(int column, ResultSet rs) throws SQLException {
          Timestamp result = rs.getTimestamp(column);
          if (rs.wasNull()) {
            return null;
          }
          return result;
        }
      };
    }
    if (dataType == DataTypeEnum.DAY) {
      return new IJdbcIOStrategy() {
        
        @Override
        public Object fromSqlType(Object object) {
          if (object == null) {
            return null;
          }
          // The read value goes through SqlUtils.correctReadDateToDay before it is returned.
          return SqlUtils.correctReadDateToDay((java.sql.Date)object);
        }
        
        @Override
        public int getSqlType() {
          return Types.DATE;
        }
        
        @Override
        public Object toSqlType(Object object) {
          if (object == null) {
            return null;
          }
          // No truncation to midnight happens in this step; the millisecond value is passed on
          // unchanged.
          return new java.sql.Date(((Date)object).getTime());
        }
        
        @Override
        public Object fromSqlStatement(int column, CallableStatement stmt) throws SQLException {
          java.sql.Date result = stmt.getDate(column);
          if (stmt.wasNull()) {
            return null;
          }
          return result;
        }
        
        @Override
        public void toSqlStatement(int column, Object value, PreparedStatement stmt) throws SQLException {
          // DAY values are written by the same helper as DATETIME, so setTimestamp is tried first
          // even for a DATE column.
          setupDateToStatement(column, (Date)value, stmt);
        }

        @Override
        public Object fromResultSet(int column, ResultSet rs) throws SQLException {
          java.sql.Date result = rs.getDate(column);
          if (rs.wasNull()) {
            return null;
          }
          return result;
        }
      };
    }
    if (dataType == DataTypeEnum.INTEGER) {
      return new IJdbcIOStrategy() {
        
        @Override
        public Object fromSqlType(Object object) {
          // Non-null values come back unchanged without a cast, and null comes back as null.
          if (object != null) {
            return object;
          }
          return (Integer)object;
        }
        
        @Override
        public int getSqlType() {
          return Types.INTEGER;
        }
        
        @Override
        public Object toSqlType(Object object) {
          // Only a cast; a non-Integer value fails with ClassCastException.
          return (Integer)object;
        }
        
        @Override
        public Object fromSqlStatement(int column, CallableStatement stmt) throws SQLException {
          // getInt yields 0 for SQL NULL, so wasNull decides between 0 and null.
          int result = stmt.getInt(column);
          if (stmt.wasNull()) {
            return null;
          }
          return new Integer(result);
        }
        
        @Override
        public void toSqlStatement(int column, Object value, PreparedStatement stmt) throws SQLException {
          if (value == null) {
            // Null becomes a typed INTEGER NULL.
            stmt.setNull(column, Types.INTEGER);
          }
          else {
            stmt.setInt(column, ((Integer)value).intValue());
          }
        }
        
        @Override
        public Object fromResultSet(int column, ResultSet rs) throws SQLException {
          int result = rs.getInt(column);
          if (rs.wasNull()) {
            return null;
          }
          return new Integer(result);
        }
      };
    }
    if (dataType == DataTypeEnum.LONG) {
      return new IJdbcIOStrategy() {
        
        @Override
        public Object fromSqlType(Object object) {
          if (object == null) {
            return null;
          }
          // On this side LONG values are BigInteger: the BigDecimal is cut to its integer part,
          // e.g. 12.9 becomes 12.
          return ((BigDecimal)object).toBigInteger();
        }
        
        @Override
        public int getSqlType() {
          return Types.BIGINT;
        }
        
        @Override
        public Object toSqlType(Object object) {
          if (object == null) {
            return null;
          }
          // Turns a BigInteger into a BigDecimal of scale 0, e.g. 42 becomes 42.
          return new BigDecimal((BigInteger)object);
        }
        
        @Override
        public Object fromSqlStatement(int column, CallableStatement stmt) throws SQLException {
          BigDecimal result = stmt.getBigDecimal(column);
          if (stmt.wasNull()) {
            return null;
          }
          // The BigDecimal is returned as read, without the toBigInteger step that fromSqlType
          // applies.
          return result;
        }
        
        @Override
        public void toSqlStatement(int column, Object value, PreparedStatement stmt) throws SQLException {
          if (value == null) {
            // SQL NULL is written by passing null to setBigDecimal rather than by calling setNull.
            stmt.setBigDecimal(column, null);
          }
          else {
            // value must be a BigInteger; a Long fails the cast.
            stmt.setBigDecimal(column, new BigDecimal((BigInteger)value));
          }
        }
        
        @Override
        public Object fromResultSet(int column, ResultSet rs) throws SQLException {
          BigDecimal result = rs.getBigDecimal(column);
          if (rs.wasNull()) {
            return null;
          }
          return result;
        }
      };
    }
    if (dataType == DataTypeEnum.FLOAT) {
      return new IJdbcIOStrategy() {
        @Override
        public Object fromSqlStatement(int column, CallableStatement stmt) throws SQLException {
          BigDecimal result = stmt.getBigDecimal(column);
          if (stmt.wasNull()) {
            return null;
          }
          return result;
        }
        
        @Override
        public Object fromSqlType(Object object) {
          if (object == null) {
            return null;
          }
          // Values stay BigDecimal in both directions; toSqlType and fromSqlType only cast.
          return (BigDecimal)object;
        }

        @Override
        public Object toSqlType(Object object) {
          return (BigDecimal)object;
        }
        
        @Override
        public int getSqlType() {
          return Types.DECIMAL;
        }
        
        @Override
        public void toSqlStatement(int column, Object value, PreparedStatement stmt) throws SQLException {
          // There is no separate null branch: null goes straight to setBigDecimal.
          stmt.setBigDecimal(column, (BigDecimal)value);
        }
        
        @Override
        public Object fromResultSet(int column, ResultSet rs) throws SQLException {
          BigDecimal result = rs.getBigDecimal(column);
          if (rs.wasNull()) {
            return null;
          }
          return result;
        }
      };
    }
    if (dataType == DataTypeEnum.STRING) {
      return new IJdbcIOStrategy() {
        
        @Override
        public Object fromSqlType(Object object) {
          // Strings need no conversion; the casts here and in toSqlType only check the type.
          return (String)object;
        }
        
        @Override
        public int getSqlType() {
          return Types.VARCHAR;
        }
        
        @Override
        public Object toSqlType(Object object) {
          return (String)object;
        }
        
        @Override
        public Object fromSqlStatement(int column, CallableStatement stmt) throws SQLException {
          String result = stmt.getString(column);
          if (stmt.wasNull()) {
            return null;
          }
          return result;
        }
        
        @Override
        public void toSqlStatement(int column, Object value, PreparedStatement stmt) throws SQLException {
          if (value == null) {
            // Null becomes a typed VARCHAR NULL.
            stmt.setNull(column, Types.VARCHAR);
          }
          else {
            // fall back to setString when the driver rejects setObject
            try {
              // setObject with the VARCHAR type code is tried first.
              stmt.setObject(column, value, getSqlType());
            }
            catch (SQLException e) {
              // On SQLException, setString is attempted; if that also throws, the original
              // SQLException is rethrown and the second failure is discarded.
              try {
                stmt.setString(column, (String)value);
              }
              catch (Throwable ignored) {
                throw e;
              }
            }
            catch (RuntimeException e) {
              // Runtime exceptions get the same fallback, again rethrowing the first exception.
              try {
                stmt.setString(column, (String)value);
              }
              catch (Throwable ignored) {
                throw e;
              }
            }
          }
        }
        
        @Override
        public Object fromResultSet(int column, ResultSet rs) throws SQLException {
          String result = rs.getString(column);
          if (rs.wasNull()) {
            return null;
          }
          return result;
        }
      };
    }

    // Reached for any type without a branch above, including null.
    throw new IllegalArgumentException("unsupported column type");
  }

  /**
   * Shared writer for DATETIME and DAY; the callers' cast means the value must be a java.util.Date
   * or null.
   */
  private static void setupDateToStatement(int column, Date d, PreparedStatement statement) throws SQLException {
    // Both forms are built up front from the same milliseconds and stay null for a null Date, so
    // null is passed to whichever setter runs.
    Timestamp timestamp = null;
    if (d != null) {
      timestamp = new Timestamp(d.getTime());
    }
    java.sql.Date sqlDate = null;
    if (d != null) {
      sqlDate = new java.sql.Date(d.getTime());
    }
    // fall back to setDate when the driver rejects setTimestamp
    try {
      // setTimestamp is tried first; if it throws SQLException, setDate is attempted, and if that
      // fails too, the first exception is rethrown.
      statement.setTimestamp(column, timestamp);
    }
    catch (SQLException e) {
      try {
        statement.setDate(column, sqlDate);
      }
      catch (Throwable t) {
        throw e;
      }
    }
    catch (RuntimeException e) {
      // Runtime exceptions from setTimestamp get the same setDate fallback, again rethrowing the
      // first exception.
      try {
        statement.setDate(column, sqlDate);
      }
      catch (Throwable t) {
        throw e;
      }
    }
  }

}
