/*
 * Translates SQL text containing ${name} references into JDBC form. compile splits the text into
 * alternating code and comment parts and replaces each ${...} in a code part with ?. It records
 * one SQLQueryParameter per match, in order, so the k-th parameter belongs to the k-th ?. A +
 * prefix marks OUT, * marks INOUT and no prefix marks IN, while the name #cursor# stands for a
 * single cursor OUT parameter. The resulting SQLTranslation holds the query only when no errors
 * were collected, and it tells callers whether a callable statement is required.
 */
package com.garnolor.dqc.tasks.jdbc.execute;

import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecordFormat;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PuritySQLTranslator {

	public final static char JDBC_PARAM_SIGN = '?';

	private final static String DIRECTION_OUT = "+";

	private final static String DIRECTION_INOUT = "*";

	public final static String CURSOR_ID = "#cursor#";

	/**
	 * Group 1 is the optional direction sign and group 2 the name up to the first closing brace;
	 * e.g. ${+total} yields '+' and 'total'.
	 */
	public final static Pattern PAT_PARAM_SUBST = Pattern.compile("\\$\\{([*+]?)([^}]+)\\}");

	/**
	 * Multiline mode lets $ match at each line end, so a match runs from -- to the end of its own
	 * line.
	 */
	private final static Pattern PAT_LINE_COMMENT = Pattern.compile("(?m)--.*$");

	public static class SQLTranslation {

		private String sqlQuery;

		private final List<SQLQueryParameter> parameters = new ArrayList<>();

		private final Collection<String> errors = new ArrayList<>();

		void addParameter(SQLQueryParameter parameter) {
			parameters.add(parameter);
		}

		void setError(String error) {
			errors.add(error);
		}

		void setSqlQuery(String sqlQuery) {
			this.sqlQuery = sqlQuery;
		}

		public String getSqlQuery() {
			return sqlQuery;
		}

		public SQLQueryParameter[] getParameters() {
			return parameters.toArray(new SQLQueryParameter[parameters.size()]);
		}

		public String[] getErrors() {
			return errors.toArray(new String[errors.size()]);
		}

		public boolean isOK() {
			return errors.isEmpty();
		}

		/**
		 * Counts OUT and INOUT parameters, including the cursor parameter, which is always added
		 * as OUT.
		 */
		public int getOutputParamsCount() {
			final Iterator<SQLQueryParameter> it = parameters.iterator();
			int cntr = 0;
			while (it.hasNext()) {
				final SQLQueryParameter param = it.next();
				if (param.getDirection() != DirectionType.IN) {
					cntr++;
				}
			}
			return cntr;
		}

		public boolean hasCursorParameter() {
			// Relies on the search returning 0 for a missing cursor, since real indexes start at
			// 1.
			return findCursorParameterIndex() > 0;
		}

		/**
		 * Finds the index of the parameter which represents cursor, if cursor parameter exists.
		 * 
		 * @return Parameter index (1-based) or 0 if it doesn't exist.
		 */
		public int findCursorParameterIndex() {
			int index = 1;
			for (SQLQueryParameter param : parameters) {
				if (CURSOR_ID.equalsIgnoreCase(param.getColumnName())) {
					return index;
				}
				index++;
			}
			return 0;
		}

		public boolean enforceProcedureCall() {
			final String tQuery = StringUtil.trimToNull(sqlQuery);
			if (tQuery == null) {
				return false;
			}
			// A trimmed query that starts with { and ends with }, such as {call p(?)}, forces a
			// callable statement even when it has no output parameters.
			return tQuery.charAt(0) == '{' && tQuery.charAt(tQuery.length() - 1) == '}';
		}

		boolean containsOutputParameters() {
			return getOutputParamsCount() > 0;
		}

	}

	/**
	 * @return translation holding the JDBC query, its parameters and any errors
	 */
	public static SQLTranslation compile(String sqlString, IRecordFormat format) {
		SQLTranslation tr = new SQLTranslation();

		// Parts always start with code and then alternate between code and comment, so flipping
		// this flag after each part tracks the kind of the next one.
		boolean inComm = false;
		StringBuilder out = new StringBuilder();
		for (String part : parseComments(sqlString)) {
			if (inComm) {
				out.append(part);
			} else {
				int q = 0;
				Matcher m = PAT_PARAM_SUBST.matcher(part);
				while (m.find()) {
					int p = m.start();
					String directionModifier = m.group(1);
					String paramName = m.group(2);
					processParameter(tr, out.length() + p, directionModifier, paramName, format);
					// Copies the code since the previous match and then a single ? in place of the
					// whole ${...}; e.g. 'x = ${a}' becomes 'x = ?'.
					out.append(part, q, p).append('?');
					q = m.end();
				}
				out.append(part, q, part.length());
			}

			inComm = !inComm;
		}

		// On any error the query stays null, so callers must check isOK before relying on
		// getSqlQuery.
		if (tr.isOK()) {
			tr.setSqlQuery(out.toString());
		}
		return tr;
	}

	/**
	 * Parses the SQL string and returns alternating lists of regular statement and commented blocks.
	 */
	private static String[] parseComments(String str) {
		if (str == null) {
			return new String[0];
		}

		Collection<String> parts = new ArrayList<>();
		int p, q = 0;
		while ((p = str.indexOf("/*", q)) >= 0) {
			parseLineComments(str.substring(q, p), parts);
			q = str.indexOf("*/", p + 2);
			if (q < 0) {
				q = str.length();
			} else {
				q += 2;
			}
			parts.add(str.substring(p, q));
		}
		// Handles the text after the last block comment, or the whole text when there is none.
		parseLineComments(str.substring(q), parts);

		return parts.toArray(new String[parts.size()]);
	}

	private static void parseLineComments(String str, Collection<String> parts) {
		Matcher m = PAT_LINE_COMMENT.matcher(str);
		int p, q = 0;
		while (m.find()) {
			p = m.start();
			parts.add(str.substring(q, p));
			q = m.end();
			parts.add(str.substring(p, q));
		}
		// A trailing code part, possibly empty, is always added, so each call ends on code and the
		// code/comment alternation holds.
		parts.add(str.substring(q));
	}

	/**
	 * Processes one parameter, checks it and appends into the translation object. If problem occurs, it sets the error in the translation.
	 */
	public static void processParameter(SQLTranslation tr, int startPosition, String directionModifier, String paramName, IRecordFormat format) {

		// Only one cursor is allowed; it is always OUT whatever sign was given, and it is not
		// looked up in the record format.
		if (CURSOR_ID.equals(paramName)) {
			if (tr.hasCursorParameter()) {
				tr.setError("More than one cursor occured in the parameter at position: " + startPosition);
				return;
			} else {
				tr.addParameter(new SQLQueryParameter(CURSOR_ID, DirectionType.OUT, null));
				return;
			}
		}

		// A name missing from the format is recorded as an error and gets no parameter, which also
		// leaves the query unset.
		ColumnInfo ci = format.getColumnByName(paramName);
		if (ci == null) {
			tr.setError("Input column '" + paramName + "' cannot be found");
			return;
		}

		DirectionType direction = DirectionType.IN;
		if (DIRECTION_INOUT.equals(directionModifier)) {
			direction = DirectionType.INOUT;
		} else if (DIRECTION_OUT.equals(directionModifier)) {
			direction = DirectionType.OUT;
		}

		// Stores the column's own name and type as found in the format.
		tr.addParameter(new SQLQueryParameter(ci.getName(), direction, ci.getType()));
	}

}
