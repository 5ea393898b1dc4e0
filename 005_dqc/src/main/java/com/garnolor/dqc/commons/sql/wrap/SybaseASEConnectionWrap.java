package com.garnolor.dqc.commons.sql.wrap;

import com.garnolor.dqc.commons.sql.decorator.CallableStatementDecorator;
import com.garnolor.dqc.commons.sql.decorator.ConnectionDecorator;
import com.garnolor.dqc.commons.sql.decorator.PreparedStatementDecorator;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * JDBC connection wrapper for Sybase ASE connections.
 * <ul>
 * <li>wraps each {@link PreparedStatement} and {@link CallableStatement} with {@link PreparedStatementWrap}
 *     and {@link CallableStatementWrap} respectively to ensure that long values 
 *     will be mapped into double when used as a statement parameter.
 * </ul>
 */
public class SybaseASEConnectionWrap extends ConnectionDecorator{
  
    public SybaseASEConnectionWrap(Connection delegate) {
        super(delegate);
    }
    
    @Override
    protected PreparedStatement wrapPreparedStatement(PreparedStatement ps){
        return new PreparedStatementWrap(ps);
    }
    
    @Override
    protected CallableStatement wrapCallableStatement(CallableStatement cs){
        return new CallableStatementWrap(cs);
    }
    
    /**
     * Only parameter setting is changed; result sets are returned as the driver produces them.
     */
    protected class PreparedStatementWrap extends PreparedStatementDecorator{
        
        protected PreparedStatementWrap(PreparedStatement delegate){
            super(delegate);
        }

        @Override
        public void setLong(int parameterIndex, long x) throws SQLException {
            // Values above 2^53 in magnitude lose precision in the conversion to double.
            setDouble(parameterIndex, x);
        }
        
    }
    
    protected class CallableStatementWrap extends CallableStatementDecorator{
        
        protected CallableStatementWrap(CallableStatement delegate){
            super(delegate);
        }

        @Override
        public void setLong(int parameterIndex, long x) throws SQLException {
            // Same conversion as for prepared statements, with the same precision limit above
            // 2^53.
            setDouble(parameterIndex, x);
        }
        
    }

}
