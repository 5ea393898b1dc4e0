/*
 * Generates Teradata DDL for the generic Connector. It is chosen when the database product name is
 * "teradata", case ignored. Tables are created as MULTISET tables with the primary key written
 * inline, indexes are created by separate CREATE INDEX statements, and tables are renamed with
 * RENAME TABLE. Java column classes are mapped to Teradata types. Every statement is appended to
 * the caller's ddl collection rather than executed here.
 */
package com.garnolor.dqc.io.jdbc;

import com.garnolor.dqc.commons.sql.IDataSource;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.DatabaseMetaData;
import java.util.Collection;
import java.util.Date;

public class TeradataConnector extends Connector {
	public TeradataConnector(){
	}
	
	public TeradataConnector(IDataSource dataSource){
		super(DbType.TERADATA, dataSource);
	}
	
	@Override
	protected boolean isApplicable(String url, String product, DatabaseMetaData meta) {
		return "teradata".equalsIgnoreCase(product);
	}
	
	@Override
	protected String getTableClause(Table table, boolean temp, boolean inlinePrimaryKey, Collection<String> ddl) {
		String tn = table.getName();
		if (temp){
			// For a temp table the new name is also stored on the Table itself, so later reads of
			// table.getName() and the returned value both give the temp name.
			table.setName(tn = getTempName(tn));
		}
		// Table declaration
		StringBuffer out = new StringBuffer("CREATE").append(getTempClause(temp)).append(" MULTISET TABLE ").append(quoteName(tn)).append(" (");
		// List columns
		Table.Column tcs[] = table.getColumns();
		for (int i = 0; i < tcs.length; i++){
			Table.Column tc = tcs[i];
			out.append(i != 0 ? ",\n\t" : "\n\t").append(getColumnClause(tc));
		}
		// Primary key
		tcs = table.getPkColumns();
		// tcs now holds the primary key columns; a key on A and B appends ",\n\tPRIMARY KEY (A,
		// B)", with each name passed through quoteName.
		if (tcs.length > 0){
			out.append(",\n\tPRIMARY KEY");
			for (int i = 0; i < tcs.length; i++){
				out.append(i != 0 ? ", " : " (").append(quoteName(tcs[i].getName()));
			}
			out.append(')');
		}
		out.append("\n)");
		// tcs still refers to the primary key columns here, so only a table without a key gets NO
		// PRIMARY INDEX.
		if (tcs.length == 0){
			out.append(" NO PRIMARY INDEX");
		}
		ddl.add(out.toString());
		return tn;
	}

	/**
	 * Emits nothing because getTableClause already writes the primary key inside CREATE TABLE;
	 * writing it here as well would declare it twice.
	 */
	@Override
	protected void getPkClause(Table table, String tn, Collection<String> ddl) {
		// Skip here. need be provided in the table clause
	}

	@Override
	protected void getIndexClause(Table.Index idx, String tn, Collection<String> ddl) {
		Table.Index.Component comps[] = idx.getComponents();		
		// The index name comes from idx.getFullName(tn), and each component marked descending gets
		// DESCENDING after its column name.
		StringBuffer out = new StringBuffer("CREATE").append(idx.isUnique() ? " UNIQUE" : "").append(" INDEX ").append(quoteName(idx.getFullName(tn))).append(" (");
		for (int i = 0; i < comps.length; i++){
			out.append(i != 0 ? ",\n\t" : "\n\t").append(quoteName(comps[i].getColumn().getName())).append(comps[i].isDesc() ? " DESCENDING" : "");
		}
		out.append("\n)").append(" ON ").append(quoteName(tn));
		ddl.add(out.toString());
	}

	@Override
	protected String sqlType(Table.Column tc) {
		Class<?> clazz = tc.getClazz();
		int sz = tc.getSize();
		if (clazz == String.class){
			// A size of 0 takes the maximum varchar size, so it stays varchar; a negative size or
			// one above the maximum becomes clob. For example, a size of 300 gives "varchar(300)
			// character set unicode casespecific".
			if (sz == 0) sz = getMetaData().getMaxVarcharSize();
			if (sz <= 0 || sz > getMetaData().getMaxVarcharSize()){
				return "clob";
			}else {
				return "varchar(" + sz + ") character set unicode casespecific";
			}
		}else if (clazz == Byte.class || clazz == byte.class){
			return "byteint";
		}else if (clazz == Short.class || clazz == short.class){
			return "smallint";
		}else if (clazz == Integer.class || clazz == int.class){
			return "integer";
		}else if (clazz == Long.class || clazz == long.class){
			// decimal(20) holds every 64-bit value, since Long.MIN_VALUE has 19 digits plus its
			// sign.
			return "decimal(20)";
		}else if (clazz == Boolean.class || clazz == boolean.class){
			return "byteint";
		}else if (clazz == Date.class){
			return "timestamp";
		}else if (clazz == BigInteger.class){
			return "decimal(38)";
		}else if (clazz == BigDecimal.class){
			return "decimal(38," + DECIMAL_MAXDEC + ")";
		}else if (clazz == Byte[].class || clazz == byte[].class){
			// Byte arrays with no positive size become blob; otherwise they become varbyte of that
			// size.
			if (sz <= 0){
				return "blob";
			}else {
				return "varbyte(" + sz + ")";
			}
		}else {
			// Any class not listed above falls back to clob.
			return "clob";
		}
	}
	
	@Override
	protected void getAlterTableClause(String oldTableName, String newTableName, Collection<String> ddl) {
		ddl.add("RENAME TABLE " + quoteName(oldTableName) + " TO " + quoteName(newTableName));
	}	
	
}
