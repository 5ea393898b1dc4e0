package com.garnolor.dqc.io.jdbc;

import com.garnolor.dqc.commons.sql.IDataSource;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.DatabaseMetaData;
import java.util.Date;

/**
 * Create tables for Polyhedra database.
 */
public class PolyhedraConnector extends Connector {

    public PolyhedraConnector() {
    }

    public PolyhedraConnector(IDataSource dataSource) {
        // Uses the DERBY database type value, even though this connector has its own type mapping.
        super(DbType.DERBY, dataSource);
    }

    @Override
    protected boolean isApplicable(String url, String product, DatabaseMetaData meta) {
    	if (url == null)
    		return false;
    	
        return url.toLowerCase().startsWith("jdbc:polyhedra:");
    }

    /** Column clause made of quoted name, type and optional NOT NULL. */
    @Override
    protected String getColumnClause(Table.Column tc) {
        // No default or other column options are emitted, only the name, the type and NOT NULL.
        return (new StringBuffer(quoteName(tc.getName()))).append(' ')
                .append(sqlType(tc)).append(tc.isNotNull() ? " NOT NULL" : "")
                .toString();
    }
 
    /** Mapping from Java to SQL data type. */
    @Override
    protected String sqlType(Table.Column tc) {
    	Class< ? > clazz = tc.getClazz();
    	int sz = tc.getSize();
        if (clazz == String.class) {
            // Sizes are used as given, with no check against the 65536 length used for unknown
            // sizes.
            if (sz < 0) // for big values we don't know actual size. Use the largest varchar
                return "varchar(65536)";
            if (sz == 0) // for unlimited strings that are short in practice use reasonable size.
                return "varchar(4000)";
            return "varchar(" + sz  + ")";
        }
        if (clazz == Byte.class || clazz == byte.class) 
            return  "integer8"; // 8 bit integer
        if (clazz == Short.class || clazz == short.class) 
            return "integer16";
        if (clazz == Integer.class || clazz == int.class) 
            return "integer";
        // Long, BigInteger and BigDecimal all map to float, so large or exact values may be
        // rounded.
        if (clazz == Long.class || clazz == long.class) 
            return "float";
        if (clazz == BigInteger.class) 
            return "float";
        if (clazz == BigDecimal.class) 
            return "float";
        if (clazz == Boolean.class || clazz == boolean.class) 
            return "bool";
        if (clazz == Date.class)
            return "datetime";
        if (clazz == Byte[].class || clazz == byte[].class) 
        	return "binary(65536)";

        // something unknown
        return "varchar(4000)";
    }
}
