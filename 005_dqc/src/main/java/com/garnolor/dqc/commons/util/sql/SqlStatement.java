/*
 * Wraps a JDBC PreparedStatement so callers can bind values by name, writing :name placeholders in
 * the SQL text. createStatement runs StatementCompiler over the text, which records each
 * placeholder in order and replaces it with ?. It then checks those names against an optional list
 * of expected names and prepares the rewritten query on the given connection. The typed setters
 * park values in paramMap by name; execute, executeQuery, executeUpdate and addBatch then bind
 * them through TypeAccessEnum to every index the name occupies, and empty the map. Most other
 * methods forward straight to the PreparedStatement.
 */
package com.garnolor.dqc.commons.util.sql;

import com.garnolor.dqc.commons.sql.IConnection;
import com.garnolor.dqc.commons.util.CaseInsensitiveKeyMap;
import com.garnolor.dqc.commons.util.CaseInsensitiveSet;
import com.garnolor.dqc.commons.util.StringUtil;

import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Instances are built only through the static createStatement factories, because the constructor
 * is private.
 */
public class SqlStatement implements ISqlStatement {
	
	/**
	 * Supplies the placeholder order used at bind time and by the stream-mapping check.
	 */
	private StatementCompiler compiler;
	private PreparedStatement statement;
	/**
	 * Names that may be set and that must all be set before execution; when no expected list is
	 * given this is the compiler's own name set object.
	 */
	private CaseInsensitiveSet expectedParameters;
	/**
	 * Messages collected at creation, one per expected name the query never uses.
	 */
	private List<String> warnings;
	/**
	 * Pending values, filled by the setters and emptied by setupStatement after binding; a name
	 * present here cannot be set again.
	 */
	private Map<String, ParameterValue> paramMap = new CaseInsensitiveKeyMap<ParameterValue>();
	
	private SqlStatement(StatementCompiler compiler, PreparedStatement statement
			, CaseInsensitiveSet expectedParameters, List<String> warnings) {
		this.compiler = compiler;
		this.statement = statement;
		this.expectedParameters = expectedParameters;
		this.warnings = warnings;
	}
	

	/**
	 * Compiles before preparing, so a bad name set fails before any JDBC call; e.g. 'select * from
	 * t where id = :id' with expected [id, flag] prepares 'select * from t where id = ?' and
	 * records one warning about flag.
	 */
	public static ISqlStatement createStatement(
			IConnection c
			, String query
			, Collection<String> expectedParameters) throws SQLException, StatementCompilationException {

		StatementCompiler compiler = new StatementCompiler(query);
		compiler.compile();
		
		CaseInsensitiveSet ciExpected = null;
		List<String> warnings = new ArrayList<String>();
		if (expectedParameters != null) {
			ciExpected = new CaseInsensitiveSet();
			ciExpected.addAll(expectedParameters);
			validateExpectedParameters(compiler, ciExpected, warnings);
		} else {
			// we'll accept all parameters
			ciExpected = compiler.getParameterSet();
		}
			
		// The connection prepares the rewritten text with ? markers, not the original with :name
		// placeholders.
		return new SqlStatement(compiler, c.prepareStatement(compiler.getCompiledQuery()), ciExpected, warnings);
	}
	

	public static ISqlStatement createStatement(IConnection c, String query) throws SQLException, StatementCompilationException {
		return createStatement(c, query, null);
	}

	/**
	 * Returns a new array on each call; it is empty when no expected list was given or every
	 * expected name occurs in the query.
	 */
	public String[] getWarnings() {
		return warnings.toArray(new String[warnings.size()]);
	}

	// ================================ PRIVATE METHODS ==========================================

	private static void validateExpectedParameters(
			StatementCompiler compiler
			, Collection<String> expectedParameters
			, List<String> warnings) throws StatementCompilationException {

		// Collects names used in the query but absent from the expected list; any such name aborts
		// creation.
		List<String> errs = new ArrayList<String>();
		if (expectedParameters != null) {
			for (String param : compiler.getParameterSet()) {
				if (!expectedParameters.contains(param)) {
					errs.add(param);
				}
			}
		}

		// Example: the query uses :id and :code while expected is [id], giving an
		// IllegalStateException with 'Query contains unexpected parameters [code]'.
		if (errs.size() > 0) {
			String names = StringUtil.join(errs.toArray(new String[errs.size()]), ",");
			throw new IllegalStateException("Query contains unexpected parameters [" + names + "]");
		}
		
		// After the check above every query name is expected, so a larger expected set means at
		// least one expected name is unused.
		if (expectedParameters.size() > compiler.getParameterSet().size()) {
			// not all expected parameters are actually used in the query, we'll
			// show warning 
			for (String eParam : expectedParameters) {
				if (!compiler.getParameterSet().contains(eParam)) {
					warnings.add("Expected parameter '" + eParam + "' is not used in the query, setting the parameter value will have no effect");
				}
			}
		}
	}
	
	
	/**
	 * Requires every expected name in paramMap, including expected names the query never uses, so
	 * those still need a value even though it is never bound.
	 */
	private void validateParametersSet() {
		Set<String> missing = new CaseInsensitiveSet();
		for (String pName : expectedParameters) {
			if (!paramMap.containsKey(pName)) {
				missing.add(pName);
			}
		}

		if (missing.size() > 0) {
			String names = StringUtil.join(missing.toArray(new String[missing.size()]), ",");
			throw new IllegalStateException("Some expected parameters are not set [" + names + "]");
		}
	}
	

	/**
	 * Runs before each execute variant and addBatch. With an empty map it returns at once and
	 * leaves the values already bound on the PreparedStatement, so executing again without calling
	 * any setter reuses the last bound values.
	 */
	private void setupStatement() throws SQLException {
		if (paramMap.size() == 0) {
			// no parameters, nothing to do
			return;
		}
		
		// check whether all the parameters have been set to this query
		validateParametersSet();
		
		// statement is properly parameterized, set the values to the prepared statement
		int index = 1;
		// Walks placeholders in text order, so a name used twice fills two indexes: 'a = :id or b
		// = :id' binds the id value at 1 and 2. After validation every name in this list has an
		// entry in the map.
		for (String paramName : compiler.getParameterList()) {
			ParameterValue value = paramMap.get(paramName);
			// length is -1 unless the value came from setBinaryStream, and only the stream kind
			// reads it.
			value.type.setValue(statement, index, value.value, value.length);
			index++;
		}
		
		// statement is configured, clear the parameter values
		paramMap.clear();
	}
	
	// ================================ INTERFACE METHODS ========================================
	
	public void addBatch() throws SQLException {
		// Tests the query's own placeholders, not the expected names.
		if (compiler.getParameterSet().size() == 0) {
			throw new IllegalStateException("Invalid call of addBatch() - statement has no parameters.");
		}		
		// Values set since the previous row are bound first; if none were set, the new row repeats
		// the values already on the statement.
		setupStatement();
		statement.addBatch();
	}

	public void cancel() throws SQLException {
		statement.cancel();
	}

	public void close() throws SQLException {
		statement.close();
	}

	public boolean execute() throws SQLException {
		setupStatement();
		return statement.execute();
	}

	public int executeUpdate() throws SQLException {
		setupStatement();
		return statement.executeUpdate();
	}
	
	public ResultSet executeQuery() throws SQLException {
		setupStatement();
		return statement.executeQuery();
	}

	public int getUpdateCount() throws SQLException {
		return statement.getUpdateCount();
	}
	
	/**
	 * Binds nothing itself: rows must already be added with addBatch, and values set after the
	 * last addBatch stay pending in paramMap.
	 */
	public int[] executeBatch() throws SQLException {
		return statement.executeBatch();
	}

	public void clearBatch() throws SQLException {
		statement.clearBatch();
	}

	public ResultSet getResultSet() throws SQLException {
		return statement.getResultSet();
	}

	public boolean getMoreResults() throws SQLException {
		return statement.getMoreResults();
	}

	public ResultSetMetaData getMetaData() throws SQLException {
		return statement.getMetaData();
	}
	
	/**
	 * Clears only the JDBC bindings; pending values in paramMap are kept.
	 */
	public void clean() throws SQLException {
		statement.clearParameters();
	}

	public void setFetchSize(int rows) throws SQLException {
		statement.setFetchSize(rows);
	}
	
	
	/**
	 * Turns :name placeholders into ? markers once and keeps both the ordered occurrences and the
	 * distinct names.
	 */
	private static class StatementCompiler {
		/**
		 * A colon, then a letter, then letters, digits or underscores; letters match in either
		 * case.
		 */
		private static final Pattern PARAM_PATTERN = Pattern.compile(":[A-Z][_A-Z0-9]*", Pattern.CASE_INSENSITIVE);
		
		private final String command;
		
		private CaseInsensitiveSet namesSet = new CaseInsensitiveSet();
		/**
		 * One entry per occurrence, in text order with repeats kept; its positions match the ?
		 * indexes of the compiled query.
		 */
		private List<String> paramNames = new ArrayList<String>();
		private String compiledQuery = null;
		
		private StatementCompiler(String command) {
			this.command = command;
		}
		
		
		/**
		 * Must run before any getter is used; until then compiledQuery is null and both
		 * collections are empty.
		 */
		private void compile() throws StatementCompilationException {
			Matcher m = PARAM_PATTERN.matcher(command);

			int position = 0;
			while (m.find()) {
				int start = m.start();
				
				String name = m.group();
				if (name.length() < 2) {
					throw new StatementCompilationException("Error, position " + start + ": invalid variable name '" + name + "'");
				}
				
				String stripped = name.substring(1);
				// The leading colon is dropped, so ':Id' is stored as 'Id'.
				paramNames.add(stripped);
				namesSet.add(stripped);
				position++;
			}

			m.reset();
			// replaceAll substitutes the same matches found by the loop, so the number of ?
			// markers equals the size of paramNames.
			compiledQuery = m.replaceAll("\\?");
		}
	
		
		public String getCompiledQuery() {
			return compiledQuery;
		}
		
		public List<String> getParameterList() {
			return paramNames;
		}
		
		public CaseInsensitiveSet getParameterSet() {
			return namesSet;
		}
	
	} // StatementCompiler



	/**
	 * Extends SQLException, so callers that catch SQLException also catch compilation failures.
	 */
	public static class StatementCompilationException extends SQLException {
		private static final long serialVersionUID = -1;
		
		public StatementCompilationException(String cause) {
			super(cause);
		}
	}
	
	

	// =============================== PARAMETERS HANDLING ====================================
	
	private static class ParameterValue {
		/**
		 * Chooses the PreparedStatement setter and the SQL type used for null at bind time.
		 */
		private TypeAccessEnum type;
		private Object value;
		/**
		 * Stream length from setBinaryStream; -1 for every other kind.
		 */
		private int length;
		
		private ParameterValue(Object value, TypeAccessEnum type) {
			this(value, type, -1);
		}
		
		private ParameterValue(Object value, TypeAccessEnum type, int length) {
			this.value = value;
			this.type = type;
			this.length = length;
		}
	}
	
	
	/**
	 * Rejects a stream for a name that occurs more than once, since the same InputStream object
	 * would be bound at each of its indexes.
	 */
	private void checkStreamMapping(final String name) {
		if (countParameterMultiplication(name) > 1) {
			throw new IllegalStateException("Parameter '" + name + "' cannot be set with stream "
						+ "since it is mapped multiple times");
		}
	}

	
	/**
	 * Counts occurrences in the placeholder list, ignoring case; a query with :id and :ID gives 2.
	 */
	private int countParameterMultiplication(String name) {
		int counter = 0;
		for (String parName : compiler.getParameterList()) {
			if (parName.equalsIgnoreCase(name)) {
				counter++;
			}
		}
		return counter;
	}
	
	
	/**
	 * Common path for all typed setters: the name must be expected, not already pending, and a
	 * stream must map to a single index; only then is the value stored.
	 */
	private void setParameter(final String name, final ParameterValue value) {
		if (!expectedParameters.contains(name)) {
			throw new IllegalStateException("Attempt to set unexpected parameter '" + name + "'");
		}
		// A name can be set once per execution; the clear in setupStatement makes it settable
		// again.
		if (paramMap.containsKey(name)) {
			throw new IllegalStateException("Parameter '" + name + "' already set");
		}
		if (TypeAccessEnum.BINARYSTREAM.equals(value.type)) {
			checkStreamMapping(name);
		}
		paramMap.put(name, value);
	}
	
	
	public void setBigDecimal(String name, BigDecimal x) throws SQLException {
		setParameter(name, new ParameterValue(x, TypeAccessEnum.BIGDECIMAL));
	}


	public void setBinaryStream(String name, InputStream x, int length) throws SQLException {
		setParameter(name, new ParameterValue(x, TypeAccessEnum.BINARYSTREAM, length));
	}

	
	/**
	 * Primitive overloads box and delegate, so only the boxed forms reach setParameter; a null
	 * boxed value binds SQL NULL.
	 */
	public void setBoolean(String name, boolean x) throws SQLException {
		setBoolean(name, Boolean.valueOf(x));
	}

	public void setBoolean(final String name, final Boolean x) throws SQLException {
		setParameter(name, new ParameterValue(x, TypeAccessEnum.BOOLEAN));
	}

	
	public void setByte(final String name, final byte x) throws SQLException {
		setByte(name, Byte.valueOf(x));
	}

	public void setByte(final String name, final Byte x) throws SQLException {
		setParameter(name, new ParameterValue(x, TypeAccessEnum.BYTE));
	}

	
	public void setBytes(String name, byte[] x) throws SQLException {
		setParameter(name, new ParameterValue(x, TypeAccessEnum.BYTES));
	}
	
	
	public void setDate(String name, Date x) throws SQLException {
		setParameter(name, new ParameterValue(x, TypeAccessEnum.DATE));
	}


	public void setDouble(String name, double x) throws SQLException {
		setDouble(name, Double.valueOf(x));
	}

	public void setDouble(String name, Double x) throws SQLException {
		setParameter(name, new ParameterValue(x, TypeAccessEnum.DOUBLE));
	}


	public void setFloat(String name, float x) throws SQLException {
		setFloat(name, new Float(x));
	}

	public void setFloat(String name, Float x) throws SQLException {
		setParameter(name, new ParameterValue(x, TypeAccessEnum.FLOAT));
	}

	
	public void setInt(String name, int x) throws SQLException {
		setInteger(name, Integer.valueOf(x));
	}
	
	public void setInteger(String name, Integer integer) {
		setParameter(name, new ParameterValue(integer, TypeAccessEnum.INTEGER));
	}
	

	public void setLong(String name, long x) throws SQLException {
		setLong(name, Long.valueOf(x));
	}

	public void setLong(String name, Long x) throws SQLException {
		setParameter(name, new ParameterValue(x, TypeAccessEnum.LONG));
	}


	public void setShort(String name, short x) throws SQLException {
		setShort(name, Short.valueOf(x));
	}

	public void setShort(String name, Short x) throws SQLException {
		setParameter(name, new ParameterValue(x, TypeAccessEnum.SHORT));
	}


	public void setString(String name, String x) throws SQLException {
		setParameter(name, new ParameterValue(x, TypeAccessEnum.STRING));
	}


	public void setTime(String name, Time x) throws SQLException {
		setParameter(name, new ParameterValue(x, TypeAccessEnum.TIME));
	}

	
	/**
	 * Per-kind binding: each constant casts value to its Java type and calls the matching setter,
	 * or calls setNull with a fixed java.sql.Types code when value is null.
	 */
	private enum TypeAccessEnum {
		
		BIGDECIMAL {
			@Override
			public void setValue(PreparedStatement ps, int index, Object value, int size) throws SQLException {
				if (value == null) {
					ps.setNull(index, Types.NUMERIC);
				} else {
					ps.setBigDecimal(index, (BigDecimal) value);
				}
			}
		},
		BINARYSTREAM {
			@Override
			public void setValue(PreparedStatement ps, int index, Object value, int size) throws SQLException {
				if (value == null) {
					ps.setNull(index, Types.VARBINARY);
				} else {
					// The only constant that reads size, passing it as the stream length.
					ps.setBinaryStream(index, (InputStream) value, size);
				}
			}
		},
		BOOLEAN {
			@Override
			public void setValue(PreparedStatement ps, int index, Object value, int size) throws SQLException {
				if (value == null) {
					// Null booleans are bound with the BIT type code.
					ps.setNull(index, Types.BIT);
				} else {
					ps.setBoolean(index, (Boolean) value);
				}
			}
		},
		BYTE {
			@Override
			public void setValue(PreparedStatement ps, int index, Object value, int size) throws SQLException {
				if (value == null) {
					ps.setNull(index, Types.TINYINT);
				} else {
					ps.setByte(index, (Byte) value);
				}
			}
		},
		BYTES {
			@Override
			public void setValue(PreparedStatement ps, int index, Object value, int size) throws SQLException {
				if (value == null) {
					ps.setNull(index, Types.VARBINARY);
				} else {
					ps.setBytes(index, (byte[]) value);
				}
			}
		},
		DATE {
			@Override
			public void setValue(PreparedStatement ps, int index, Object value, int size) throws SQLException {
				if (value == null) {
					ps.setNull(index, Types.DATE);
				} else {
					ps.setDate(index, (Date) value);
				}
			}
		},
		DOUBLE {
			@Override
			public void setValue(PreparedStatement ps, int index, Object value, int size) throws SQLException {
				if (value == null) {
					ps.setNull(index, Types.DOUBLE);
				} else {
					ps.setDouble(index, (Double) value);
				}
			}
		},
		FLOAT {
			@Override
			public void setValue(PreparedStatement ps, int index, Object value, int size) throws SQLException {
				if (value == null) {
					ps.setNull(index, Types.FLOAT);
				} else {
					ps.setFloat(index, (Float) value);
				}
			}
		},
		INTEGER {
			@Override
			public void setValue(PreparedStatement ps, int index, Object value, int size) throws SQLException {
				if (value == null) {
					ps.setNull(index, Types.INTEGER);
				} else {
					ps.setInt(index, (Integer) value);
				}
			}
		},
		LONG {
			@Override
			public void setValue(PreparedStatement ps, int index, Object value, int size) throws SQLException {
				if (value == null) {
					ps.setNull(index, Types.BIGINT);
				} else {
					ps.setLong(index, (Long) value);
				}
			}
		},
		SHORT {
			@Override
			public void setValue(PreparedStatement ps, int index, Object value, int size) throws SQLException {
				if (value == null) {
					ps.setNull(index, Types.SMALLINT);
				} else {
					ps.setShort(index, (Short) value);
				}
			}
		},
		TIME {
			@Override
			public void setValue(PreparedStatement ps, int index, Object value, int size) throws SQLException {
				if (value == null) {
					ps.setNull(index, Types.TIME);
				} else {
					ps.setTime(index, (Time) value);
				}
			}
		},
		STRING {
			@Override
			public void setValue(PreparedStatement ps, int index, Object value, int size) throws SQLException {
				if (value == null) {
					ps.setNull(index, Types.VARCHAR);
				} else {
					ps.setString(index, (String) value);
				}
			}
		}
		
		;
		
		/**
		 * index is 1-based as in JDBC; every constant except BINARYSTREAM ignores size.
		 */
		public abstract void setValue(PreparedStatement ps, int index, Object value, int size) throws SQLException;
	}
}
