/*
 * Decorates a connection so that each result set coming from its plain, prepared and callable
 * statements is wrapped in ResultSetWrap. The wrapper's getBigDecimal variants read the column
 * with getObject and convert the value themselves. The three statement wrappers share one wrapping
 * method, wrapResultSetImpl.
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

/**
 * JDBC connection wrapper for Hive database.
 * <ul>
 * <li>wraps each {@link ResultSet} with {@link ResultSetWrap} that fixes few issues:
 *   <ul>
 *     <li>obtaining BigDecimals in Hive returns Doubles, iLayer expects BigDecimals here
 *   </ul>
 * </ul>
 */

public class HiveConnectionWrap extends ConnectionDecorator {

    public HiveConnectionWrap(Connection delegate) {
        super(delegate);
    }

    @Override
    protected CallableStatement wrapCallableStatement(CallableStatement cs) {
        // Each anonymous statement subclass only routes wrapResultSet to wrapResultSetImpl, so all
        // three statement kinds follow one wrapping rule that a subclass can change in one place.
        return new CallableStatementDecorator(cs) {
            @Override
            protected ResultSet wrapResultSet(ResultSet rs) {
                return wrapResultSetImpl(rs);
            }
        };
    }

    @Override
    protected Statement wrapStatement(Statement st) {
        return new StatementDecorator(st) {
            @Override
            protected ResultSet wrapResultSet(ResultSet rs) {
                return wrapResultSetImpl(rs);
            }
        };
    }

    @Override
    protected PreparedStatement wrapPreparedStatement(PreparedStatement ps) {
        return new PreparedStatementDecorator(ps) {
            @Override
            protected ResultSet wrapResultSet(ResultSet rs) {
                return wrapResultSetImpl(rs);
            }
        };
    }
    
    /**
     * A null result set stays null, so a statement that produced none still reports none.
     */
    protected ResultSet wrapResultSetImpl(ResultSet rs) {
        if (rs == null)
            return null;
        else
            return new ResultSetWrap(rs);
    }

    /*
     *  Special ResultSet wrapping that converts values to BigDecimal.
     */
    private static class ResultSetWrap extends ResultSetDecorator {
                
        public ResultSetWrap(ResultSet rs) {
            super(rs);
        }
        
        /**
         * The scale argument is not applied here; all four overloads convert the raw getObject
         * value in the same way.
         */
        @Override
        public BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException {
            return toBigDecimal(super.getObject(columnIndex));
        }

        @Override
        public BigDecimal getBigDecimal(int columnIndex) throws SQLException {
            return toBigDecimal(super.getObject(columnIndex));
        }

        @Override
        public BigDecimal getBigDecimal(String columnName, int scale) throws SQLException {
            return toBigDecimal(super.getObject(columnName));
        }

        @Override
        public BigDecimal getBigDecimal(String columnName) throws SQLException {
            return toBigDecimal(super.getObject(columnName));
        }
        
        /**
         * wasNull is checked after getObject, so it reflects that read. Integral boxed types go
         * through longValue exactly (Integer 42 gives 42), other Numbers go through doubleValue
         * and BigDecimal.valueOf, which uses the double's string form (Double 2.5 gives 2.5). A
         * String is parsed ("12.30" gives 12.30, scale 2) and unparsable text throws
         * NumberFormatException; any other type raises SQLException.
         */
        private BigDecimal toBigDecimal(Object val) throws SQLException {
            if (val == null || wasNull())
                return null;
            else if (val instanceof BigDecimal)
                return (BigDecimal) val;
            else if (val instanceof Long || val instanceof Integer || val instanceof Short || val instanceof Byte)
                return BigDecimal.valueOf(((Number) val).longValue());
            else if (val instanceof Number)
                return BigDecimal.valueOf(((Number) val).doubleValue());
            else if (val instanceof String)
                return new BigDecimal((String) val);
            else
                throw new SQLException("The value '" + val + "' cannot be converted to BigDecimal.");
        }        
    }
    
}
