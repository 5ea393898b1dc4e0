/*
 * Adapts the generic Connector to Redshift, recognised from a jdbc:redshift: URL in any letter
 * case. Its type mapping follows the PostgreSQL connector, but it has no case for LocalDate or
 * byte arrays, so those classes take the final varchar fallback.
 */
package com.garnolor.dqc.io.jdbc;

import com.garnolor.dqc.commons.sql.IDataSource;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.DatabaseMetaData;
import java.util.Date;

/**
 * Contains settings for Redshift. REDSHIFT is Amazon database
 * based on PostgreSQL. 
 */
public class RedshiftConnector extends Connector {

    RedshiftConnector() {
    	// empty mandatory constructor
    }
    
    public RedshiftConnector(IDataSource dataSource) {
        super(DbType.REDSHIFT, dataSource);
    }

    /**
     * Recognize Redshift URLs, which are typically
     * <code>jdbc:redshift://&lt;server&gt;:&lt;port&gt;/&lt;dbname&gt;</code>
     */
    @Override
    protected boolean isApplicable(String url, String product, DatabaseMetaData meta) {
    	if (url == null)
    		return false;
    	
        // The product name and metadata are ignored; a null URL is rejected above before this
        // lower-casing.
        return url.toLowerCase().startsWith("jdbc:redshift:");
    }

    /** Mapping from java to SQL data type. */
    @Override
    protected String sqlType(Table.Column tc) {
    	Class clazz = tc.getClazz();
    	int sz = tc.getSize();
    	
        if (clazz == String.class) {
            // A size of 0 or below gives unbounded text; for example size 30 yields "varchar
            // (30)".
            if (sz <= 0)
                return "text";
            else
                return "varchar (" + sz + ")";
        }      
        if (clazz == Byte.class || clazz == byte.class) 
            return "smallint";
        if (clazz == Short.class || clazz == short.class) 
            return "smallint";
        if (clazz == Integer.class || clazz == int.class) 
            return "int";
        if (clazz == Long.class || clazz == long.class) 
            return "bigint";
        if (clazz == Boolean.class || clazz == boolean.class) 
            return "boolean";
        // Only java.util.Date maps to timestamp; a LocalDate column does not match here and falls
        // through to varchar.
        if (clazz == Date.class) {
            return "timestamp";
        }
        if (clazz == BigInteger.class) 
            return numberSpec(false);
        if (clazz == BigDecimal.class) 
            return numberSpec(true);
        
        // something unknown
        return "varchar";
    }
      

}
