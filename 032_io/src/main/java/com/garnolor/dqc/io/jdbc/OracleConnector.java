package com.garnolor.dqc.io.jdbc;

import com.garnolor.dqc.commons.sql.IDataSource;
import com.garnolor.dqc.commons.type.DataTypeEnum;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.DatabaseMetaData;
import java.time.LocalDate;
import java.util.Collection;
import java.util.Date;

/**
 * Create, persist and delete tables for Oracle database.
 */
public class OracleConnector extends Connector {	
	/**
	 * Read once at class load, so changing the system property later has no effect on
	 * java.util.Date columns.
	 */
	private static final String DATE_DATA_TYPE = System.getProperty("connector.oracle.dataType.date", "timestamp");
    public OracleConnector() {
    }

    public OracleConnector(IDataSource dataSource) {
        super(DbType.ORACLE, dataSource);
    }
    
    @Override
    protected boolean isApplicable(String url, String product, DatabaseMetaData meta) {
    	if (url == null)
    		return false;
    	
    	// we could return true iff meta != null and product.toLowerCase().contains("oracle") 
    	// to differentiate from SQL92 connector which is a catch-all
    	if (url.toLowerCase().startsWith("jdbc:oracle:"))
    		return true;
    	
    	// Any "jdbc:oracle:" URL matches regardless of product; an ODBC URL matches only when the
    	// product is "oracle", ignoring case.
    	return url.toLowerCase().startsWith("jdbc:odbc:") && "oracle".equalsIgnoreCase(product);
    }
    
    /** Add a clause for global temporary tables. */
    @Override
    protected String getTempClause(boolean temp) {
        return temp ? " GLOBAL TEMPORARY" : "";
    }
    
    /** Temporary tables are global. */
    @Override
    public boolean areTemporaryTablesGlobal() {
    	return true;
    }
    
    /** Add description for columns and table. */
    @Override
    protected String getTableClause(Table table, boolean temp, boolean inlinePrimaryKey, Collection<String> ddl) {
        // Comments are emitted as separate statements after the parent's DDL, using the table name
        // the parent returned.
        String tn = super.getTableClause(table, temp, inlinePrimaryKey, ddl);
        String comm = table.getComment();
    	if (comm != null)
    		ddl.add("COMMENT ON TABLE " + quoteName(tn) + " IS " + quoteString(comm));
    	Table.Column[] tcs = table.getColumns();
    	for (int i = 0; i < tcs.length; i++) {
    		comm = tcs[i].getComment();
    		if (comm != null)
    			ddl.add("COMMENT ON COLUMN " + quoteName(tn) + "." + quoteName(tcs[i].getName()) + " IS " + quoteString(comm));
    	}
    	return tn;
    }
    
    /** Java - SQL mapping. */
    @Override
    public SqlBinding createBinding(DataTypeEnum type) {
        if (type == DataTypeEnum.BOOLEAN) {
        	// Booleans are stored as integers, matching the int column chosen in sqlType.
        	return new SqlBinding.BooleanAsIntBinding(4);
        }
        else {
			return super.createBinding(type);
		}
    }
    
    /** Varchar2 has variable number of bytes for one char. Use 2 as safe value. */
    @Override
    public int getCharBytes() {
    	return 2;
    }
    
    /** Mapping for java to data type. */
    @Override
    protected String sqlType(Table.Column tc) {
        Class< ? > clazz = tc.getClazz();
        int sz = tc.getSize();
        if (clazz == String.class) {
            // A negative size, or one above the driver's varchar limit, goes to clob;
            // canAlterColumnTo uses the same test, so keep them aligned.
            if (sz < 0 || sz > getMetaData().getMaxVarcharSize()) // for big values we don't know actual size. Use clob
                return "clob";
            if (sz == 0) // for unlimited strings that are short in practice use reasonable size.
                return "varchar2 (4000 byte)";
            // Column size is in characters or bytes, depending on the column, e.g. 50 gives
            // "varchar2 (50 char)" or "varchar2 (50 byte)".
            return "varchar2 (" + sz + (tc.isCharSize() ? " char)" : " byte)");
        } 
        
        if (clazz == Byte.class || clazz == byte.class) 
            return  "int";
        if (clazz == Short.class || clazz == short.class) 
            return "int";
        if (clazz == Integer.class || clazz == int.class) 
            return "int";
        if (clazz == Long.class || clazz == long.class) 
            return numberSpec(false);
        if (clazz == BigInteger.class) 
            return numberSpec(false);
        if (clazz == BigDecimal.class) 
            return numberSpec(true);
        if (clazz == Boolean.class || clazz == boolean.class) 
            return "int";
        if (clazz == Date.class)
            return DATE_DATA_TYPE;
        if (clazz == LocalDate.class)
            return "date";
        if (clazz == Byte[].class || clazz == byte[].class) {
            // A size of zero or less means no known length, so the column becomes a blob instead
            // of fixed raw.
            if (sz <= 0)
                return "blob";
            else
                return "raw (" + sz + ")";
        }
        
        // something unknown
        return "clob";
    }
    
    /** Strings above the maximal varchar size cannot be used.*/
    @Override
    protected boolean canAlterColumnTo(Table.Column tc) {
    	// Returns false for exactly the strings that sqlType maps to clob.
    	if (tc.getClazz() == String.class && (tc.getSize() < 0 || tc.getSize() > getMetaData().getMaxVarcharSize()))
    		return false;
    	return true;
    }
    
    /** Fix for Primary keys. It's necessary to remove pk and add again.*/
    @Override
    protected void getAlterPkIndexClause(Table table, String newTableName, Collection<String> ddl){
    	StringBuilder sb = new StringBuilder();
    	// The constraint name comes from the base name of the old table, but is dropped on the
    	// renamed table before getPkClause recreates it.
    	sb.append("ALTER TABLE ").append(quoteName(newTableName)).append(" DROP CONSTRAINT ").append(quoteName(toPkIndexName(Table.getBaseName(table.getName()))));
    	ddl.add(sb.toString());
    	// rebuild primary key clause
    	getPkClause(table, newTableName, ddl);
    }
}
