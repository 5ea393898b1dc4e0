package com.garnolor.dqc.io.jdbc;

import com.garnolor.dqc.commons.sql.IDataSource;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.DatabaseMetaData;
import java.util.Date;

/** Fall-back connector in case nothing more appropriate is known for IO. */
public class SQL92Connector extends Connector {

	public SQL92Connector() {
		// bean-compatible constructor
	}
	
    public SQL92Connector(IDataSource dataSource) {
        super(DbType.DEFAULT, dataSource);
    }
    
    /**
    * Accepts all databases.
    */
   @Override
   protected boolean isApplicable(String url, String product, DatabaseMetaData meta) {
	   // Catch-all that matches every connection, so it must be tried after the specific
	   // connectors or it would hide them.
	   return true;
   }

    /** Mapping from java to SQL data type. */
    @Override
    protected String sqlType(Table.Column tc) {
    	Class clazz = tc.getClazz();
    	int sz = tc.getSize();
    	
        if (clazz == String.class) {
            // A negative size means clob, zero gets a fixed 4000-character default, and a positive
            // size is used as is.
            if (sz < 0)
                return "clob";
            if (sz == 0)
                return "varchar(4000)"; // reasonable value for common table
            return "varchar(" + sz + ")";
        }       
        if (clazz == Byte.class || clazz == byte.class) 
            return "smallint";
        if (clazz == Short.class || clazz == short.class) 
            return "smallint";
        if (clazz == Integer.class || clazz == int.class) 
            return "int";
        // 19 decimal digits hold every long value, since Long.MAX_VALUE has 19 digits.
        if (clazz == Long.class || clazz == long.class) 
            return "dec (19)";
        if (clazz == Boolean.class || clazz == boolean.class) 
            return "bit";
        if (clazz == Date.class)
            return "timestamp";
        if (clazz == BigInteger.class) 
            return numberSpec(false);
        if (clazz == BigDecimal.class) 
            return numberSpec(true);
        if (clazz == Byte[].class || clazz == byte[].class) {
        	// A zero or negative byte-array size gets the 4096
        	// default.
        	if (sz <= 0)
        		return "bit varying(4096)";
        	else
        		return "bit varying(" + sz + ")";
        }
        
        // something unknown
        return "varchar(4000)";
    }
}
