package com.garnolor.dqc.io.jdbc;

import com.garnolor.dqc.commons.sql.IDataSource;
import com.garnolor.dqc.commons.sql.db.SQLServerMetadata;
import com.garnolor.dqc.commons.type.DataTypeEnum;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDate;
import java.util.Collection;
import java.util.Date;

/**
 * Provides sql server specific settings.
 */
public class SQLServerConnector extends Connector {
	
	/**
	 * Defaults to true when the property is unset; read once at class load.
	 */
	private static final boolean USE_VARCHARMAX = "true".equalsIgnoreCase(System.getProperty("connector.sqlServer.useVarcharMax", "true"));
	
    public SQLServerConnector() {
    }

    public SQLServerConnector(IDataSource dataSource) {
        super(DbType.MSSQL, dataSource);
    }

    /** Recognize typical SQL server driver format. */
    @Override
    protected boolean isApplicable(String url, String product, DatabaseMetaData meta) {
        // The URL is dereferenced without a null check, so a null URL with this product name
        // throws; ODBC URLs are excluded.
        return "Microsoft SQL Server".equalsIgnoreCase(product) && !url.startsWith("jdbc:odbc:");
    }
    
    /** USE # to create temporary local temporary table with default create statement. */
    @Override
    protected String getTempName(String name) {
    	// The "#" prefix makes a local temporary table, so getTempClause adds no keyword.
    	return "#" + name;
    }
    
    @Override
    protected String getTempClause(boolean temp) {
    	return "";
    }
    
    /** Read with the NOLOCK table hint. */
    @Override
    public String getNolockClause() {
        return "WITH(NOLOCK)";
    }
    
    /** Reading while updating may produce results from before as well as after some rows have been modified.*/
    @Override
    public boolean isSafeConcurrentUpdate() {
        // False because NOLOCK reads may see rows both before and after concurrent changes.
        return false;
    }
    
    /**
     * Date and datetime bindings are wrapped so that dates out of
     * the valid range are handled separately.
     */
    @Override
    public SqlBinding createBinding(DataTypeEnum ct) {
        SqlBinding bind = super.createBinding(ct);
        if (ct == DataTypeEnum.DAY || ct == DataTypeEnum.DATETIME) {
            // Only DAY and DATETIME are wrapped; the parent binding is kept for in-range values.
            return new DateTimeSafeBinding(ct, bind);
        }
        return bind;
    }
    
    /** Mapping from Java to SQL data types. */
    @Override
    protected String sqlType(Table.Column tc) {
    	Class clazz = tc.getClazz();
    	int sz = tc.getSize();
        if (clazz == String.class) {
            // Strings over the driver's varchar limit, or of negative size, use the max/text type.
            if (sz < 0 || sz > getMetaData().getMaxVarcharSize())
                return text();
            if (sz == 0)
            	return varchar(4000);
            return varchar(sz);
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
            return "bit";
        if (clazz == Date.class)
            return "datetime2";
        if (clazz == LocalDate.class)
            return "date";
        // Never reached, because Long is already matched to bigint above.
        if (clazz == Long.class || clazz == long.class) 
            return numberSpec(false); 
        if (clazz == BigInteger.class) 
            return numberSpec(false);
        if (clazz == BigDecimal.class) 
            return numberSpec(true);
        if (clazz == Byte[].class || clazz == byte[].class) {
            if (sz <= 0)
                return "image";
            else
                return "varbinary (" + sz + ")";
        }
        
        // something unknown
        return text();
    }
    
    /**
     * Text type, varchar(max) unless disabled by a system property.
     * @return nvarchar(max) or varchar(max) (or ntext/text) depends on useNvarchar 
     */
    private static String text() {
        // For example, with useNvarchar on and the property at its default, this gives
        // "nvarchar(max)"; with the property false it gives "ntext".
        return (useNvarchar? "n" : "") + (USE_VARCHARMAX? "varchar(max)" : "text");
    }
    
    /**
     * @return nvarchar(size) or varchar(size) depends on useNvarchar
     */
    private static String varchar(int size) {
        return (useNvarchar? "n" : "") + "varchar (" + size + ")";
    }

	@Override
	protected void getAlterTableClause(String oldTableName, String newTableName, Collection<String> ddl) {
    	// sp_rename takes the old and new names as a comma-separated pair.
    	ddl.add("EXEC sp_rename "+ quoteName(oldTableName) + "," + quoteName(newTableName));
	}
	
    /** Renames the primary key index to match the new table name.*/
	@Override
	protected void getAlterPkIndexClause(Table table, String newTableName, Collection<String> ddl) {
    	// Only the primary key index is renamed, derived from the old and new table names.
    	ddl.add("EXEC sp_rename "+ quoteName(toPkIndexName(table.getName())) + "," + quoteName(toPkIndexName(newTableName)));
	}
	
	@Override
	protected void getAlterDataTypeEnumClause(Table table, Table.Column tc, Collection<String> ddl) {
		ddl.add("ALTER TABLE " + quoteName(table.getName())
				+ " ALTER COLUMN " + getColumnClauseForAlterType(tc, null));
	}

	@Override
	protected void getDropIndexClause(Table.Index idx, String tn, Collection<String> ddl) {
		StringBuilder out = new StringBuilder("DROP INDEX ").append(tn).append(".")
			.append(quoteName(idx.getFullName(tn)));
		
		ddl.add(out.append("\n").toString());
	}
	
	private static class DateTimeSafeBinding extends SqlBinding {
	    private final SqlBinding bind;
	    
	    private DateTimeSafeBinding(DataTypeEnum ct, SqlBinding bind) {
	        super(ct);
	        this.bind = bind;
	    }
	    
	    @Override
	    public Object get(ResultSet rs, int pos) throws SQLException {
	        // Reads are delegated to the wrapped binding.
	        return bind.get(rs, pos);
	    }

	    @Override
	    public void set(PreparedStatement ps, int pos, Object value)
	            throws SQLException {
	        // The helper either writes the out-of-range date itself and returns true, or the
	        // wrapped binding is used.
	        if (!SQLServerMetadata.setOutOfRangeDate(ps, pos, (java.util.Date)value))
	            bind.set(ps, pos, value);
	    }
	}
	
	@Override
   protected void createSequenceDDL(Sequence sequence, Collection<String> ddl) {
		String start = Integer.toString(sequence.getStartWith());
		String increment = Integer.toString(sequence.getIncrementBy());
    	// The sequence is emulated by an identity column in a table, seeded with the start value
    	// and stepped by the increment.
    	StringBuilder out = new StringBuilder("CREATE TABLE ").append(sequence.getName())
    			.append("(id int identity(").append(start).append(",").append(increment)
				.append(") primary key(id))");
    	
    	ddl.add(out.toString());
	}
}
