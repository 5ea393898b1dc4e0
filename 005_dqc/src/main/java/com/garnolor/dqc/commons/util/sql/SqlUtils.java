package com.garnolor.dqc.commons.util.sql;

import com.garnolor.dqc.commons.sql.IConnection;
import com.garnolor.dqc.commons.sql.IDataSource;
import com.garnolor.dqc.commons.sql.IDmdColumn;
import com.garnolor.dqc.commons.sql.IDmdIndex;
import com.garnolor.dqc.commons.sql.IDmdIndexInfo;
import com.garnolor.dqc.commons.sql.IDmdTableInfo;
import com.garnolor.dqc.commons.sql.IDriverMetadata;
import com.garnolor.dqc.commons.sql.TransactionInitException;
import com.garnolor.dqc.commons.sql.atc.WrappedBatchUpdateException;
import com.garnolor.dqc.commons.sql.atc.WrappedSqlException;
import com.garnolor.dqc.commons.sql.atc.WrappedSqlWarning;
import com.garnolor.dqc.commons.util.CaseInsensitiveSet;
import com.garnolor.dqc.commons.util.DateUtil;
import com.garnolor.dqc.commons.util.ExceptionUtil;
import com.garnolor.dqc.commons.util.FastStringBuffer;
import com.garnolor.dqc.commons.util.StringUtil;

import java.math.BigDecimal;
import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Savepoint;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class SqlUtils {

	
	

	/**
	 * Shift added to a read date before its time is cleared, so a value read slightly before
	 * midnight still lands on its intended day.
	 */
	private static final long INCORRECTLY_READ_TIME_BALANCE = 30000L;

	/**
	 * Reads all table columns including sizes and types formatted in a generic way
	 * <p>
	 * LinkedHashMap is used to preserve the original column order.
	 *
	 * @param tableName            name of table
	 * @param nonParametricTypes   list of types that must be always formatted without length (e.g. date, clob)
	 * @param connection           connection to get database metadata from
	 * @return table columns mapped to formatted types
	 * @throws SQLException
	 */
	
	
	
	public static Map<String, String> readTableColumns(String tableName, String[] nonParametricTypes, IConnection connection) throws SQLException {
		// Type names are upper-cased on both sides, so the skip list matches regardless of case.
		Set<String> nonParametricSet = new java.util.HashSet<String>();
		
		if (nonParametricTypes != null) {
			for (int i=0; i<nonParametricTypes.length; i++) {
				nonParametricSet.add(StringUtil.toUpperCaseSafe(nonParametricTypes[i]));
			}
		}
		
		IDriverMetadata metadata = connection.getDriverMetadata();
		IDmdTableInfo tableInfo = metadata.getTableInfo(tableName);
		IDmdColumn[] mcols = tableInfo.getColumns();
		
		Map<String, String> columns = new LinkedHashMap<String, String>();
		for (IDmdColumn mcol : mcols) {
			String name = mcol.getColumnName();
			int columnSize = mcol.getSize();
			int decimalDigits = mcol.getDecimals();
			String dbType = StringUtil.toUpperCaseSafe(mcol.getTypeName());
			StringBuffer sb = new StringBuffer();
			sb.append(dbType);
			// A size of zero or less, or a type on the skip list, gives the bare type name, e.g.
			// "DATE"; otherwise "NUMBER(10,2)" or "VARCHAR(50)" when decimals are 0.
			if (columnSize>0 && !nonParametricSet.contains(dbType)) {
				sb.append("(").append(columnSize);
				if (decimalDigits!=0) {
					sb.append(",").append(decimalDigits);
				}
				sb.append(")");
			}
			
			columns.put(name, sb.toString());
		}
		
		return columns;
	}

	/**
	 * Reads all table indexes into map of index name to index columns.
	 *
	 * Indexes without a name are skipped.
	 *
	 * @param tableName     name of table
	 * @param connection    connection to get database metadata from
	 * @return              index names mapped to their column names
	 * @throws SQLException
	 */
	public static Map<String, List<String>> readTableIndexes(String tableName, IConnection connection) throws SQLException {
		IDriverMetadata metadata = connection.getDriverMetadata();
		IDmdTableInfo tableInfo = metadata.getTableInfo(tableName);
		IDmdIndexInfo[] iis = tableInfo.getIndices();

		// Indexes with a null name are dropped, so the map can hold fewer entries than the
		// metadata reports.
		Map<String, List<String>> indexMap = new HashMap<String, List<String>>(iis.length);
		for (IDmdIndexInfo ii : iis) {
			String name = ii.getName();
			if (name != null) {
				IDmdIndex comps[] = ii.getComponents();
				List<String> list = new ArrayList<String>(comps.length);
				for (IDmdIndex mii : comps) {
					list.add(mii.getColumnName());
				}
				indexMap.put(name, list);
			}
		}

		return indexMap;
	}
	

	/**
	 * Closes result set ignoring any errors.
	 *
	 * @param rs result set to close
	 */
	public static void safeResultSetClose(ResultSet rs) {
		if (rs == null) {
			return;
		}

		try {
			rs.close();
		} catch (SQLException e) {
			// ignore errors
		}	
	}	
		
	/**
	 * Cancel errors are swallowed so this can run from cleanup paths without masking the original
	 * failure.
	 */
	public static void safeStatementCancel(Statement statement){
		if (statement == null){
			return;
		}		
		try {
			statement.cancel();
		} catch (SQLException e) {
		
		}		
	}
		
	public static void safeStatementClose(Statement statement) {
		if (statement == null) {
			return;
		}		

		try {
			statement.close();
		} catch (SQLException e) {
			// ignore			
		}
	}

	public static void safeStatementClose(ISqlStatement statement) {
		if (statement == null) {
			return;
		}		

		try {
			statement.close();
		} catch (SQLException e) {
			// ignore			
		}
	}
		
	public static void safeConnectionClose(Connection c) {
		if (c==null) {
			return;
		}
		try {
			c.close();
		} catch (SQLException e) {		
		}
	}

	public static void safeConnectionClose(IConnection c) {
		if (c==null) {
			return;
		}
		try {
			c.close();
		} catch (SQLException e) {

		}
	}
	/**
	 * Catches Throwable, not just SQLException, so a rollback in a cleanup path never throws.
	 */
	public static void safeRollback(Connection conn) {
		if (conn==null) {
			return;
		}
		try {
			conn.rollback();
		}catch (Throwable e) {
			
		}
	}
	
	public static void safeRollback(IConnection conn) {
		if (conn==null) {
			return;
		}
		try {
			conn.rollbackTransaction();
		}catch (Throwable e) {

		}
	}
	
	/**
	 * Creates a string describing the exception using all cues available.
	 *
	 * @param e         the SQL exception to parse
	 * @return          the exception as a  string
	 */
	public static String getReadableMessage(SQLException e) {
		// Check message
		String message = e.getMessage();
		
		// A message longer than 20 trimmed characters is taken as descriptive enough; shorter ones
		// fall through to the cause and then to code and state.
		if (message != null && message.trim().length() > 20){
			return message;
		}
		
		// Check cause's message
		Throwable cause = e.getCause();
		if (cause != null) {
			String causeMessage = cause.getMessage();
			if (causeMessage != null && causeMessage.length() > 20) {
				return causeMessage;
			}
		}

		FastStringBuffer sb = new FastStringBuffer("SqlError; message = ").append(StringUtil.nvl(message,""));
		
		// Zero error code is omitted, as is a null SQL state, to keep the summary short.
		if (e.getErrorCode()!=0){
			sb.append(", error code = ").append("" + e.getErrorCode());
		}
		if (e.getSQLState()!=null){
			sb.append(", sql state = ").append(e.getSQLState());
		}		
		return sb.toString();
		
	}
	
	/**
	 * Corrects date read from DB by some JDBC driver to get ourselves into its actual day.
	 * <p>
	 * Shifts the time forward by a small balance before clearing the time part.
	 */
	public static Date correctReadDateToDay(Date date) {
		if (date == null) {
			return null;
		}
		
		// E.g. 23:59:45 plus 30 s becomes 00:00:15 of the next day before clearing, giving that
		// next day.
		Date d = new Date(date.getTime() + INCORRECTLY_READ_TIME_BALANCE);
		return DateUtil.clearTime(d);
	}
	
	
	
	
	
	/**
	 * get array of allowed drivers and try to create a new connections for them
	 * 
	 * @param properties
	 * @param url
	 * @param drivers
	 * @return
	 */
	public static Connection createConnection(Properties properties, String url, Driver[] drivers) throws SQLException, UnsupportedOperationException {
		
		SQLException sqlException = null;
		UnsupportedOperationException uoException = null;
		
		
		// Drivers are tried in array order and the first non-null connection wins; a driver
		// returning null does not accept the url.
		for (int i=0; i<drivers.length; i++) {
			try {
				Connection conn = drivers[i].connect(url, properties);
				if (conn == null) {
				   // The wrong driver was used, try a different one.			
				   continue;
				}
				return conn;
			} catch (SQLException se) {
				sqlException = se;
			} catch (UnsupportedOperationException ue) {
				uoException = ue;	
			}
		}
		
		// Only the last SQLException is rethrown, and it takes precedence over an
		// UnsupportedOperationException; if every driver returned null the result is null.
		if (sqlException != null) {
			throw sqlException;	
		}
		
		if (uoException != null) {
			throw uoException;	
		}
		
		return null;
	}
	
	/**
	 * Queries connection for auto or manual commit mode, returns null in case of failure.
	 */
	public static Boolean safeResolveAutoCommit(Connection c) {
		boolean value = false;
		
		try {
			value = c.getAutoCommit();
		} catch (Exception e) {
			return null;
		}

		return value;
	}
	
	/**
	 * Sets connection to auto or manual commit mode, returns false if failed.
	 */	
	public static boolean safeSetAutoCommit(Connection c, Boolean autoCommit) {
		try {
			// A null autoCommit fails on unboxing and is reported as false like any other failure.
			c.setAutoCommit(autoCommit);
		} catch (Exception e) {
			return false;
		}
		return true;
	}
	
	/**
	 * Reads all table column names into a case-insensitive set.
	 */
	public static Set<String> readTableColumnNamesCaseInsensitive(String tableName, IConnection c) throws SQLException {
		Map<String, String> map = SqlUtils.readTableColumns(tableName, null, c);
		return new CaseInsensitiveSet(map.keySet());
	}
	
	
	public static void execTransactionalQuery(IConnection connection, String query) throws SQLException {
		query = StringUtil.trimToNull(query);
		if (query==null) {
			return;
		}		
		
		// On a transactional connection the update is committed at once and rolled back on failure
		// before rethrowing; otherwise it runs as is.
		if (connection.isTransactional()) {
			
			// first execute the query
			try {
				connection.executeUpdate(query);
				connection.commitTransaction();
			} catch (SQLException e) {
				connection.rollbackTransaction();
				throw e;
			}
			
		} else {
			connection.executeUpdate(query);
		}
		
		
	}
	
	
	
	 /**
     * Gets a transactional connection from the data source if supported, 
     * non transactional otherwise
     *  
     * @param ds  some IDataSource
     * @return    usable IConnection for given data source 
     * @throws SQLException
     */
    public static IConnection getUsableConnection(IDataSource ds) throws SQLException {		
    	
		try { 
			// Falls back to a non-transactional connection only when transaction setup fails;
			// other SQL errors propagate.
			return ds.getTransactionalConnection();
		} catch (TransactionInitException tie) {
			return ds.getNonTransactionalConnection();
		}
    }

    private static final void safeSavepointRelease(Connection c, Savepoint sav) {
        if (c == null) return;
        if (sav == null) return;
        try
        {
            c.releaseSavepoint(sav);
        } catch (Exception e) {
            // safe operation
        }
    }

    /**
     * Checks that given driver supports savepoint operations interface - transactions support savepoints.
     * The operation functionality is then tested by creating a statement
     * and connection rollbacks/commits with savepoints.
     */
    public static boolean checkSupportsSavepointOperations(Connection connection) throws SQLException {
    
    	try {
    		// A failure to read metadata counts as no savepoint support rather than an error.
    		if (!connection.getMetaData().supportsSavepoints()) {
    			return false;
    		}
    	} catch (SQLException se) {
    		return false;
    	}
    	
    	// test savepoint operations
    	Statement statement = null;
    	try {
    		statement = connection.createStatement();
    		
    		// Rolls back any pending work first, so the test commit below does not commit earlier
    		// changes.
    		connection.rollback();
    		// Setting the savepoint through the statement's connection also checks that the
    		// statement reports a usable connection.
    		Savepoint s = statement.getConnection().setSavepoint();
    		connection.commit();
    		safeSavepointRelease(connection, s);
    		
    		s = connection.setSavepoint();
    		connection.rollback(s);
    		safeSavepointRelease(connection, s);
    	} catch (SQLException se) {
    		return false;
    	} finally {
    		SqlUtils.safeStatementClose(statement);	
    	}
    	
    	return true;
    }
    
    
    
    public static List<SQLException> getPotentialAdditionalCauses(SQLException rootException) {
    	List<SQLException> ret = new ArrayList<SQLException>();
    	
    	Set<Throwable> seen = new HashSet<Throwable>();
    	Set<String> messagesSeen = new HashSet<String>();
    	try {
    		
    		seen.add(rootException);
    		
    		// The seen set stops the walk if the next-exception chain loops back on itself.
    		for (SQLException cur=rootException.getNextException();cur!=null && !seen.contains(cur);cur = cur.getNextException()) {
    			seen.add(cur);
    			
    			// Exceptions with the same toString text are reported once.
    			if (!messagesSeen.contains(cur.toString())){
    				ret.add(cur);
    				messagesSeen.add(cur.toString());
    			}
    			
    			
    		}
    	} catch (Throwable t) {
    		// Any failure while walking the chain is reported as an extra entry instead of hiding
    		// the root error.
    		ret.add(new SQLException(ExceptionUtil.collectStackTrace(t)));
    	}
    	
    	return ret; 
    }
    
    public static <T> T fetchSingleRowValue(Connection connection, String query, Class<T> resultType) throws SQLException {
    	return fetchSingleRowValue(connection, query, resultType, true);    	
    }
    
    /**
     * Fetches the value of the first column of the first row, read as the requested type.
     * If the query returns no rows, an exception is thrown when a result is needed,
     * otherwise null is returned.
     */
    public static <T> T fetchSingleRowValue(Connection connection, String query, Class<T> resultType, boolean needsResult) throws SQLException {
    	PreparedStatement ps = null;
    	ResultSet rs = null;
    	try {
    		ps = connection.prepareStatement(query);
    		
    		rs = ps.executeQuery();
    		if (!rs.next()) {
    			if (needsResult) {
    				throw new SQLException("Query returned zero rows: " + query);
    			} else {
    				return null;
    			}
    		}
    		
    		
    		// Long and Integer come from primitive getters, so SQL NULL yields 0 rather than null.
    		if (Long.class==resultType) {
    			return (T) Long.valueOf(rs.getLong(1));
    		}
    		if (BigDecimal.class==resultType) {
    			return (T) rs.getBigDecimal(1);
    		}
    		if (Integer.class==resultType) {
    			return (T) Integer.valueOf(rs.getInt(1));
    		}
    		// Read with getDate, so a time part in the column is not preserved.
    		if (Date.class==resultType) {
    			return (T) rs.getDate(1);
    		}
    		if (String.class==resultType) {
    			return (T) rs.getString(1);
    		}
    		
    		return (T)rs.getObject(1);
    						
    	} finally {
    		safeResultSetClose(rs);
    		safeStatementClose(ps);
    	}
    }
    
    
    public static SQLException wrapException(SQLException e, String sql) {
    	// Already wrapped exceptions are returned unchanged, so wrapping twice adds no second
    	// layer.
    	if (e instanceof WrappedSqlException){
    		return  e;
    	}
    	
    	if (e instanceof SQLWarning){
    		return new WrappedSqlWarning((SQLWarning)e, sql);
    	}
    	
    	if (e instanceof BatchUpdateException){
    		return new WrappedBatchUpdateException((BatchUpdateException)e, sql);
    	}
    	
    	return new WrappedSqlException(e, sql);
    }
	
	public static String unwrapMessage(SQLException e) {
		String message;
		if ((e instanceof WrappedSqlException) || (e instanceof WrappedSqlWarning) || (e instanceof WrappedBatchUpdateException)) {
			// Wrapped types keep the driver exception as cause; its message is the driver's text
			// without the SQL added on wrapping.
			message = e.getCause().getMessage();
		} else {
			message = e.getMessage();
		}
		return message;
	}
	
	
}
