package com.garnolor.dqc.commons.sql.wrap;

import com.garnolor.dqc.commons.sql.decorator.ConnectionDecorator;
import com.garnolor.dqc.commons.sql.decorator.PreparedStatementDecorator;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;

/**
 * JDBC connection wrapper for Teradata ODBC connections.
 * <ul>
 * <li>wraps each {@link PreparedStatement} with {@link PreparedStatementWrap} that fixes few issues:
 *   <ul>
 *     <li>null timestamp parameters are set via setNull instead of {@link PreparedStatement#setTimestamp(int, java.sql.Timestamp)}
 *   </ul>
 * </ul>
 *
 */
public class TeradataOdbcConnectionWrap extends ConnectionDecorator {

    public TeradataOdbcConnectionWrap(Connection delegate) {
        super(delegate);
    }

    @Override
    protected PreparedStatement wrapPreparedStatement(PreparedStatement ps) {
        return new PreparedStatementWrap(ps);
    }

    /**
     * Only prepared statements are wrapped, so null timestamps through callable statements still
     * go to the driver directly.
     */
    protected class PreparedStatementWrap extends PreparedStatementDecorator {

        protected PreparedStatementWrap(PreparedStatement psDelegate) {
            super(psDelegate);
        }

        @Override
        public void setTimestamp(int parameterIndex, Timestamp x) throws SQLException {
            if (x == null) {
                // The null is bound with type INTEGER, not TIMESTAMP, so the driver is never
                // handed a null timestamp.
                setNull(parameterIndex, Types.INTEGER);
            }
            else {
                super.setTimestamp(parameterIndex, x);
            }
        }

        @Override
        public void setTimestamp(int parameterIndex, Timestamp x, Calendar cal) throws SQLException {
            if (x == null) {
                // Same null handling as the two-argument form; the calendar is used only for
                // non-null values.
                setNull(parameterIndex, Types.INTEGER);
            }
            else {
                super.setTimestamp(parameterIndex, x, cal);
            }
        }

    }

}
