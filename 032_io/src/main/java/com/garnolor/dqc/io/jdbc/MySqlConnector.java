/*
 * Adapts the generic Connector to MySQL, recognised only from a jdbc:mysql: URL in any letter
 * case. It maps Java column classes to MySQL types and supplies MySQL DDL for renaming tables and
 * dropping indexes. Sequences are emulated with a one-column table whose auto-increment key
 * produces the numbers, so the create and delete methods for sequences work on tables.
 */
package com.garnolor.dqc.io.jdbc;

import com.garnolor.dqc.commons.sql.IDataSource;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.DatabaseMetaData;
import java.util.Collection;
import java.util.Date;

/** Create table operations for table saving. */
public class MySqlConnector extends Connector  {

    public MySqlConnector() {
    }

    public MySqlConnector(IDataSource dataSource) {
        super(DbType.MYSQL, dataSource);
    }
    
    /**
     * Recognize MySQL connections like <code>jdbc:mysql://&lt;host&gt;[:&lt;port&gt;]/&lt;dbname&gt;</code>
     */
    @Override
    protected boolean isApplicable(String url, String product, DatabaseMetaData meta) {
    	if (url == null)
    		return false;
    	
        // The product name and metadata are ignored; only the lower-cased URL prefix decides.
        return url.toLowerCase().startsWith("jdbc:mysql:");
    }

    /** Mapping from java to SQL data type. */
    @Override
    protected String sqlType(Table.Column tc) {
    	Class clazz = tc.getClazz();
    	int sz = tc.getSize();
    	
        if (clazz == String.class) {
            // A size of 0 or below means no known limit and gives longtext; for example size 50
            // yields "varchar (50)".
            if (sz <= 0)
                return "longtext";
            else
                return "varchar (" + sz + ")";
        }
        else if (clazz == Byte.class || clazz == byte.class) 
            return "smallint";
        else if (clazz == Short.class || clazz == short.class) 
            return "smallint";
        else if (clazz == Integer.class || clazz == int.class) 
            return "int";
        else if (clazz == Long.class || clazz == long.class) 
            return "bigint";
        else if (clazz == Boolean.class || clazz == boolean.class) 
            return "bit";
        else if (clazz == Date.class) {
            return "datetime";
        }
        else if (clazz == BigInteger.class) 
            return numberSpec(false);
        else if (clazz == BigDecimal.class) 
            return numberSpec(true);
        else if (clazz == Byte[].class || clazz == byte[].class) 
        	return "blob";

        // something unknown
        return "text";
    }
    
    @Override
    protected void createSequenceDDL(Sequence sequence, Collection<String> ddl) {
    	// The sequence is a table whose AUTO_INCREMENT id column produces the values.
    	StringBuilder out = new StringBuilder("CREATE TABLE ").append(sequence.getName())
    			.append("\n\t(id bigint AUTO_INCREMENT PRIMARY KEY)");
    	
    	// A start value other than 1 appends a second statement to the same DDL string, so that
    	// entry holds two statements separated by ";". For example, name S with start 100 yields
    	// "CREATE TABLE S …" followed by "ALTER TABLE S AUTO_INCREMENT = 100".
    	if (sequence.getStartWith() != 1) {
    		out.append("\n;\nALTER TABLE ").append(sequence.getName())
			   .append(" AUTO_INCREMENT = ").append(sequence.getStartWith());
    	}
    	
    	ddl.add(out.append("\n").toString());
    }

	@Override
	protected String deleteSequenceDDL(String name) {
		// The sequence is dropped as a table because createSequenceDDL creates it as one.
		return "DROP TABLE " + name;
	}

	@Override
	protected void getAlterTableClause(String oldTableName, String newTableName, Collection<String> ddl) {
		ddl.add("RENAME TABLE " + quoteName(oldTableName) + " TO " + quoteName(newTableName));
	}

	@Override
	protected void getDropIndexClause(Table.Index idx, String tn, Collection<String> ddl) {
		// The index is dropped through ALTER TABLE on its table, using the index's full name
		// derived from the table name.
		StringBuilder out = new StringBuilder("ALTER TABLE ").append(tn).append(" DROP INDEX ")
			.append(quoteName(idx.getFullName(tn)));
		
		ddl.add(out.append("\n").toString());
	}

}
