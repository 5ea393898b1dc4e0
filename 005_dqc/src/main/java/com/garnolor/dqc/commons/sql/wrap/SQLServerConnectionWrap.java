/*
 * Decorates a connection so that its prepared statements are wrapped in PreparedStatementWrap. In
 * the wrapper, setDate and setTimestamp first offer the value to
 * SQLServerMetadata.setOutOfRangeDate and fall back to the normal setter only when that helper
 * returns false.
 */
package com.garnolor.dqc.commons.sql.wrap;

import com.garnolor.dqc.commons.sql.db.SQLServerMetadata;
import com.garnolor.dqc.commons.sql.decorator.ConnectionDecorator;
import com.garnolor.dqc.commons.sql.decorator.PreparedStatementDecorator;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;

public class SQLServerConnectionWrap extends ConnectionDecorator{
  
    public SQLServerConnectionWrap(Connection delegate) {
        super(delegate);
    }

    @Override
    protected PreparedStatement wrapPreparedStatement(PreparedStatement ps) {
        return new PreparedStatementWrap(ps);
    }
    
    
    /**
     * 
     * {@link PreparedStatement} decorator which is able to handle dates out of the range supported by SQL Server.
     *
     */
    private static class PreparedStatementWrap extends PreparedStatementDecorator{

        public PreparedStatementWrap(PreparedStatement delegate) {
            super(delegate);
        }

	    @Override
        public void setDate(int parameterIndex, Date x) throws SQLException {
           // The helper receives this wrapper, the index and the value; a true result skips the
           // default setter, which leaves the parameter to the helper, and false binds the value
           // normally.
           if (!SQLServerMetadata.setOutOfRangeDate(this, parameterIndex, x)) {
                super.setDate(parameterIndex, x);
            }
        }
	    
	    @Override
        public void setTimestamp(int parameterIndex, Timestamp x) throws SQLException {
           if (!SQLServerMetadata.setOutOfRangeDate(this, parameterIndex, x)) {
                super.setTimestamp(parameterIndex, x);
            }
        }
        
    }
}
