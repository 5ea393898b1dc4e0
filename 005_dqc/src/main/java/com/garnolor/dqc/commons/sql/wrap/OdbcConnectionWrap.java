/*
 * Decorates a connection so each plain, prepared and callable statement gets a wrapper, and each
 * result set those wrappers return is wrapped by wrapResultSetImpl. Parameter wrappers send
 * setString through setObject with type VARCHAR, send setLong to setDouble, and give a
 * negative-scale BigDecimal scale 0 before binding it. Result set and callable getLong calls read
 * a double and truncate it to long.
 */
package com.garnolor.dqc.commons.sql.wrap;

import com.garnolor.dqc.commons.sql.decorator.CallableStatementDecorator;
import com.garnolor.dqc.commons.sql.decorator.ConnectionDecorator;
import com.garnolor.dqc.commons.sql.decorator.PreparedStatementDecorator;
import com.garnolor.dqc.commons.sql.decorator.ResultSetDecorator;
import com.garnolor.dqc.commons.sql.decorator.StatementDecorator;

import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

/**
 * JDBC connection wrapper for ODBC connections.
 * <ul>
 * <li>wraps each {@link Statement} with {@link StatementWrap} that wraps its result sets with {@link ResultSetWrap}
 * <li>wraps each {@link PreparedStatement} with {@link PreparedStatementWrap} that fixes few issues:
 *   <ul>
 *     <li>setting null char/varchar parameter fails in ODBC, we have to use setObject instead,
 *     <li>setting BigDecimals with negative scale fails
 *   </ul>
 * <li>wraps each {@link ResultSet} with {@link ResultSetWrap} that fixes few issues:
 *   <ul>
 *     <li>ODBC does not support {@link ResultSet#getLong(String)} and {@link ResultSet#getLong(int)}
 *   </ul>
 * </ul>
 *
 */
public class OdbcConnectionWrap extends ConnectionDecorator {

    public OdbcConnectionWrap(Connection delegate) {
        super(delegate);
    }

    @Override
    protected Statement wrapStatement(Statement st) {
        return new StatementWrap(st);
    }

    @Override
    protected PreparedStatement wrapPreparedStatement(PreparedStatement ps) {
        return new PreparedStatementWrap(ps);
    }

    @Override
    protected CallableStatement wrapCallableStatement(CallableStatement cs) {
        return new CallableStatementWrap(cs);
    }


    /**
     * A null result set stays null; any other is wrapped in ResultSetWrap.
     */
    protected ResultSet wrapResultSetImpl(ResultSet rs) {
        if (rs == null)
            return null;
        else
            return new ResultSetWrap(rs);
    }

    /**
     * Raising the scale never rounds, so the value stays exact: 1.2E+3 (unscaled 12, scale -2)
     * becomes 1200 with scale 0; null and scales of zero or more pass through unchanged.
     */
    private static BigDecimal adjustBigDecimal(BigDecimal x) {
        if (x != null && x.scale() < 0)
            return x.setScale(0);
        else
            return x;
    }

    /**
     * The statement wrappers are inner classes so that they can call the enclosing connection's
     * overridable wrapResultSetImpl.
     */
    protected class StatementWrap extends StatementDecorator {

        protected StatementWrap(Statement stDelegate) {
            super(stDelegate);
        }

        @Override
        protected ResultSet wrapResultSet(ResultSet rs) {
            return wrapResultSetImpl(rs);
        }

    }

    protected class PreparedStatementWrap extends PreparedStatementDecorator {

        protected PreparedStatementWrap(PreparedStatement psDelegate) {
            super(psDelegate);
        }

        @Override
        protected ResultSet wrapResultSet(ResultSet rs) {
            return wrapResultSetImpl(rs);
        }

        @Override
        public void setString(int parameterIndex, String x) throws SQLException {
            // Every value, null included, is bound through the wrapped statement's setObject with
            // an explicit VARCHAR type.
            psDelegate.setObject(parameterIndex, x, Types.VARCHAR);
        }

        @Override
        public void setLong(int parameterIndex, long x) throws SQLException {
            // Forwarded to this wrapper's setDouble, with the long widened to double.
            setDouble(parameterIndex, x);
        }

        @Override
        public void setBigDecimal(int parameterIndex, BigDecimal x) throws SQLException {
            super.setBigDecimal(parameterIndex, adjustBigDecimal(x));
        }

    }

    protected class CallableStatementWrap extends CallableStatementDecorator {

        /**
         * Same parameter handling as PreparedStatementWrap, plus getLong for values read back from
         * the call.
         */
        protected CallableStatementWrap(CallableStatement psDelegate) {
            super(psDelegate);
        }

        @Override
        protected ResultSet wrapResultSet(ResultSet rs) {
            return wrapResultSetImpl(rs);
        }

        @Override
        public void setString(int parameterIndex, String x) throws SQLException {
            psDelegate.setObject(parameterIndex, x, Types.VARCHAR);
        }

        @Override
        public void setLong(int parameterIndex, long x) throws SQLException {
            setDouble(parameterIndex, x);
        }

        @Override
        public long getLong(int columnIndex) throws SQLException {
            // Reads through getDouble and casts, truncating toward zero (3.9 gives 3, -3.9 gives
            // -3); a SQL NULL reads as 0.0 and so gives 0.
            return (long)getDouble(columnIndex);
        }

        @Override
        public long getLong(String columnName) throws SQLException {
            return (long)getDouble(columnName);
        }

        @Override
        public void setBigDecimal(int parameterIndex, BigDecimal x) throws SQLException {
            super.setBigDecimal(parameterIndex, adjustBigDecimal(x));
        }

    }

    /*
     *  Special ResultSet wrapping that reads long values as doubles.
     */
    protected static class ResultSetWrap extends ResultSetDecorator {

        /**
         * Static, since it needs nothing from the enclosing connection.
         */
        protected ResultSetWrap(ResultSet rsDelegate) {
            super(rsDelegate);
        }

        @Override
        public long getLong(int columnIndex) throws SQLException {
            // Same read-as-double rule as the callable wrapper: getDouble followed by a truncating
            // cast, so a SQL NULL yields 0.
            return (long)getDouble(columnIndex);
        }

        @Override
        public long getLong(String columnName) throws SQLException {
            return (long)getDouble(columnName);
        }

    }

}
