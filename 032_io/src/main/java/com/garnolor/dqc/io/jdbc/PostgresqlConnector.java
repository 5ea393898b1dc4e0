/*
 * Adapts the generic Connector to PostgreSQL, recognised from the product name the driver reports
 * rather than from the URL. It maps Java column classes to PostgreSQL types, including bytea for
 * byte arrays and date for LocalDate. It also builds the statement that changes a column's type,
 * using the TYPE keyword that PostgreSQL requires.
 */
package com.garnolor.dqc.io.jdbc;

import com.garnolor.dqc.commons.sql.IDataSource;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.DatabaseMetaData;
import java.time.LocalDate;
import java.util.Collection;
import java.util.Date;

/**
 * Postgresql specific settings for connector. Binary data
 * are mapped to BYTEA.
 */
public class PostgresqlConnector extends Connector {

    PostgresqlConnector() {
    }
    
    public PostgresqlConnector(IDataSource dataSource) {
        super(DbType.POSTGRESQL, dataSource);
    }

    /** Recognize just by a product. */
    @Override
    protected boolean isApplicable(String url, String product, DatabaseMetaData meta) {
        // The URL and metadata are ignored, so a null URL is accepted; the comparison is
        // case-sensitive.
        return "PostgreSQL".equals(product);
    }

    /** Model for PostgreSQL data types. */
    @Override
    protected String sqlType(Table.Column tc) {
    	Class clazz = tc.getClazz();
    	int sz = tc.getSize();
        if (clazz == String.class) {
            // A size of 0 or below gives unbounded text; for example size 20 yields "varchar
            // (20)".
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
        // java.util.Date maps to timestamp, keeping the time part, while LocalDate below maps to
        // date.
        if (clazz == Date.class) {
            return "timestamp";
        }
        if (clazz == LocalDate.class)
            return "date";
        if (clazz == BigInteger.class) 
            return numberSpec(false);
        if (clazz == BigDecimal.class) 
            return numberSpec(true);
        if (clazz == Byte[].class || clazz == byte[].class) 
        	return "bytea";
        
        // something unknown
        return "varchar";
    }
    
    /**
     * Alters the column data type with the TYPE keyword.
     */
    @Override
    protected void getAlterDataTypeEnumClause(Table table, Table.Column tc, Collection<String> ddl) {
		// The helper receives "TYPE" as its keyword, giving a clause of the form ALTER TABLE t
		// ALTER COLUMN c TYPE … .
		ddl.add("ALTER TABLE " + quoteName(table.getName())
				+ " ALTER COLUMN " + getColumnClauseForAlterType(tc, "TYPE"));
	}
}
