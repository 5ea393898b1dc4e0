/*
 * Adapts the generic Connector to Microsoft Access reached over an ODBC JDBC URL. It claims a
 * connection only for ODBC URLs whose product is ACCESS, maps Java column classes to Access column
 * types, and pauses after each table creation. Strings use a shared string binding; longs and
 * floats go through a numeric binding that writes doubles and reads back BigInteger or BigDecimal,
 * so the type chosen in sqlType and the binding chosen in createBinding must stay consistent.
 */
package com.garnolor.dqc.io.jdbc;

import com.garnolor.dqc.commons.sql.IDataSource;
import com.garnolor.dqc.commons.type.DataTypeEnum;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

/**
 * Create tables for MSAccess connector.
 */
public class MSAccessConnector extends Connector {

    MSAccessConnector() {
    }

    public MSAccessConnector(IDataSource dataSource) {
    	super(DbType.MSACCESS, dataSource);
    }

    /** Recognize URLs like
    * <code>jdbc:odbc:"C:\\work\\test\\test.mdb"</code>
    */
    @Override
    protected boolean isApplicable(String url, String product, DatabaseMetaData meta) {
    	if (url == null)
    		return false;
    	
    	// Both checks must pass, and the product comparison is case-sensitive, so a product
    	// reported as "Access" is not matched.
    	return url.startsWith("jdbc:odbc:") && "ACCESS".equals(product);
    }

    /**
     * Waits a little bit after creating the table.
     */
    @Override
    public String createTable(Table table, boolean temp, boolean dropBefore) throws SQLException {
        // The superclass builds and runs the DDL; its result is returned unchanged after the
        // one-second wait.
        String out = super.createTable(table, temp, dropBefore);
        try {
            //change this if this connector is used more
            Thread.sleep(1000l);
        } catch (InterruptedException e) {
        }
        return out;
    }

    /** Java - SQL data binding */
    @Override
    public SqlBinding createBinding(DataTypeEnum type) {
        if (type == DataTypeEnum.STRING) {
            return STRBIND;
        }
        else if (type == DataTypeEnum.BOOLEAN) {
            // Booleans are written as integers, which matches the smallint column type chosen in
            // sqlType.
            return new SqlBinding.BooleanAsIntBinding(5);
        }
        else if (type == DataTypeEnum.LONG) {
            // LONG and FLOAT share NumericBinding; the binding's own type decides whether reads
            // return BigInteger or BigDecimal.
            return new NumericBinding(type);
        }
        else if (type == DataTypeEnum.FLOAT) {
            return new NumericBinding(type);
        }
        else
            return super.createBinding(type);
    }

    /** Mapping from java to SQL data type. */
    @Override
    protected String sqlType(Table.Column tc) {
    	Class clazz = tc.getClazz();
    	int sz = tc.getSize();
        if (clazz == String.class) {
            // Size 0 or below, or above 255, gives memo; for example size 100 yields "text(100)"
            // and size 300 yields "memo".
            if (sz <= 0 || sz > 255)
                return "memo";
            
            return "text(" + sz + ")";
        }
        else if (clazz == Byte.class || clazz == byte.class) 
            return "smallint";
        else if (clazz == Short.class || clazz == short.class) 
            return "smallint";
        else if (clazz == Integer.class || clazz == int.class) 
            return "integer";
        else if (clazz == Long.class || clazz == long.class) 
            return "number";
        else if (clazz == Boolean.class || clazz == boolean.class) {
            // Smallint is used so that BooleanAsIntBinding can store the flag as a number.
            return "smallint";
        }
        else if (clazz == Date.class) 
        	return "datetime";
        else if (clazz == BigInteger.class) 
            return "number";
        else if (clazz == BigDecimal.class) 
            return "number";
        else if (clazz == Byte[].class || clazz == byte[].class) 
        	return "image";
        
        // something unknown
        return "text";
    }
   
    /**
     * A single instance is shared by every STRING column, so it keeps no per-column state.
     */
    private static final SqlBinding STRBIND = new SqlBinding(DataTypeEnum.STRING) {
        @Override
        public void set(PreparedStatement ps, int pos, Object value) throws SQLException {
            // The value is cast to String, so a non-String value throws ClassCastException here.
            ps.setString(pos, (String)value);
        }
        @Override
        public Object get(ResultSet rs, int pos) throws SQLException {
            return rs.getString(pos);
        }
    };
    
    /**
     * Writes all numbers as doubles and converts them back by the requested type when reading.
     */
    private static class NumericBinding extends SqlBinding {
        public NumericBinding(DataTypeEnum ct) {
            super(ct);
        }
        @Override
        public void set(PreparedStatement ps, int pos, Object value) throws SQLException {
            // Null becomes an SQL NULL typed as DOUBLE rather than a cast failure.
            if (value == null)
                ps.setNull(pos, java.sql.Types.DOUBLE);
            else
                ps.setDouble(pos, ((Number)value).doubleValue());
        }
        @Override
        public Object get(ResultSet rs, int pos) throws SQLException {
            Number dv = (Number)rs.getObject(pos);
            if (dv == null)
                return null;
            // For LONG the fraction is dropped through longValue, so a stored 3.7 is read as
            // BigInteger 3; other types read 3.7 as BigDecimal 3.7.
            if (ct == DataTypeEnum.LONG)
                return BigInteger.valueOf(dv.longValue());
            else
                return BigDecimal.valueOf(dv.doubleValue());
        }
    }
}
