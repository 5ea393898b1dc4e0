package com.garnolor.dqc.internal.commons.sql;

import com.garnolor.dqc.commons.sql.IDriverMetadata;
import com.garnolor.dqc.commons.sql.decorator.ResultSetDecorator;
import com.garnolor.dqc.commons.util.sql.SqlUtils;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * Wraps a driver result set for forward-only, read-only use. Scrolling, position checks, updates
 * and the Ref, Array and URL getters throw an unchecked IllegalStateException instead of
 * delegating. Only next() moves the cursor.
 */
public class AtcResultSet extends ResultSetDecorator {

	private AtcStatement statement;
	/**
	 * Set only when next() returns false. It stays false if the caller stops reading early or if
	 * next() throws.
	 */
	private boolean fetchDone = false;

	public AtcResultSet(ResultSet delegate, AtcStatement statement) {
		super(delegate);
		this.statement = statement;
	}

	/**
	 * Returned rather than thrown, so each override can write "throw unsupportedMethod()". Being
	 * unchecked, it reaches callers outside their SQLException handling.
	 */
	private IllegalStateException unsupportedMethod() {
		return new IllegalStateException("Method is not supported");
	}

	@Override
	public boolean next() throws SQLException {
		// Watches the delegate's answer so that close() can tell whether every row was read.
		boolean hasNext = super.next();
		if (!hasNext) {
			fetchDone = true;
		}
		return hasNext;
	}
	
	@Override
	public void close() throws SQLException {
		// The statement must be non-null and its connection must be an AtcConnection, or this cast
		// fails. This lookup runs before the delegate is closed, so if it throws, the delegate
		// stays open.
		IDriverMetadata driverMeta = ((AtcConnection) statement.getConnection()).getDriverMetadata();
		// Cancels only when rows are still unread and the driver metadata asks for it. A fully
		// read result set always takes the plain close path.
		if (!fetchDone && driverMeta.cancelUnfinishedResultSet()) {
			// try to cancel execution of SQL statement
			SqlUtils.safeStatementCancel(statement);
			// The cancel runs before close. Only in this branch is a SQLException from close
			// swallowed; the other branch lets it propagate.
			try {
				super.close();
			} catch (SQLException e) {
				// closing after cancel may fail, ignore
			}
		} else {
			super.close();
		}
	}

	/**
	 * These deprecated JDBC accessors are rejected rather than passed to the driver.
	 */
	@Override
	public InputStream getUnicodeStream(int columnIndex) throws SQLException {
		throw unsupportedMethod();
	}

	@Override
	public BigDecimal getBigDecimal(String columnName, int scale)
			throws SQLException {
		throw unsupportedMethod();
	}

	@Override
	public InputStream getUnicodeStream(String columnName) throws SQLException {
		throw unsupportedMethod();
	}

	/**
	 * The position queries and every cursor move other than next() are rejected, which keeps the
	 * cursor forward-only.
	 */
	@Override
	public boolean isBeforeFirst() throws SQLException {
		throw unsupportedMethod();
	}

	@Override
	public boolean isAfterLast() throws SQLException {
		throw unsupportedMethod();
	}

	@Override
	public boolean isFirst() throws SQLException {
		throw unsupportedMethod();
	}

	@Override
	public void beforeFirst() throws SQLException {
		throw unsupportedMethod();
	}

	@Override
	public void afterLast() throws SQLException {
		throw unsupportedMethod();
	}

	@Override
	public boolean first() throws SQLException {
		throw unsupportedMethod();
	}

	@Override
	public boolean last() throws SQLException {
		throw unsupportedMethod();
	}

	@Override
	public boolean absolute(int row) throws SQLException {
		throw unsupportedMethod();
	}

	@Override
	public boolean relative(int rows) throws SQLException {
		throw unsupportedMethod();
	}

	@Override
	public boolean previous() throws SQLException {
		throw unsupportedMethod();
	}

	/**
	 * The fetch direction cannot be changed, consistent with the forward-only cursor.
	 */
	@Override
	public void setFetchDirection(int direction) throws SQLException {
		throw unsupportedMethod();
	}

	/**
	 * Row change detection and all update, insert and delete operations are rejected, which keeps
	 * the result set read-only.
	 */
	@Override
	public boolean rowUpdated() throws SQLException {
		throw unsupportedMethod();
	}

	@Override
	public boolean rowInserted() throws SQLException {
		throw unsupportedMethod();
	}

	@Override
	public boolean rowDeleted() throws SQLException {
		throw unsupportedMethod();
	}

	@Override
	public void updateNull(int columnIndex) throws SQLException {
		throw unsupportedMethod();
	}

	@Override
	public void updateBoolean(int columnIndex, boolean x) throws SQLException {
		throw unsupportedMethod();
	}

	@Override
	public void updateByte(int columnIndex, byte x) throws SQLException {
		throw unsupportedMethod();
	}

	@Override
	public void updateShort(int columnIndex, short x) throws SQLException {
		throw unsupportedMethod();
	}

	@Override
	public void updateInt(int columnIndex, int x) throws SQLException {
		throw unsupportedMethod();
	}

	@Override
	public void updateLong(int columnIndex, long x) throws SQLException {
		throw unsupportedMethod();
	}

	@Override
	public void updateFloat(int columnIndex, float x) throws SQLException {
		throw unsupportedMethod();
	}

	@Override
	public void updateDouble(int columnIndex, double x) throws SQLException {
		throw unsupportedMethod();
	}

	@Override
	public void updateBigDecimal(int columnIndex, BigDecimal x)
			throws SQLException {
		throw unsupportedMethod();
	}

	@Override
	public void updateString(int columnIndex, String x) throws SQLException {
		throw unsupportedMethod();
	}

	@Override
	public void updateBytes(int columnIndex, byte[] x) throws SQLException {
		throw unsupportedMethod();
	}

	@Override
	public void updateDate(int columnIndex, Date x) throws SQLException {
		throw unsupportedMethod();
	}

	@Override
	public void updateTime(int columnIndex, Time x) throws SQLException {
		throw unsupportedMethod();
	}

	@Override
	public void updateTimestamp(int columnIndex, Timestamp x)
			throws SQLException {
		throw unsupportedMethod();
	}

	@Override
	public void updateAsciiStream(int columnIndex, InputStream x, int length)
			throws SQLException {
		throw unsupportedMethod();
	}

	@Override
	public void updateBinaryStream(int columnIndex, InputStream x, int length)
			throws SQLException {
		throw unsupportedMethod();
	}

	@Override
	public void updateCharacterStream(int columnIndex, Reader x, int length)
			throws SQLException {
		throw unsupportedMethod();
	}

	@Override
	public void updateObject(int columnIndex, Object x, int scale)
			throws SQLException {
		throw unsupportedMethod();
	}

	@Override
	public void updateObject(int columnIndex, Object x) throws SQLException {
		throw unsupportedMethod();
	}

	@Override
	public void updateNull(String columnName) throws SQLException {
		throw unsupportedMethod();
	}

	@Override
	public void updateBoolean(String columnName, boolean x) throws SQLException {
		throw unsupportedMethod();
	}

	@Override
	public void updateByte(String columnName, byte x) throws SQLException {
		throw unsupportedMethod();
	}

	@Override
	public void updateShort(String columnName, short x) throws SQLException {
		throw unsupportedMethod();
	}

	@Override
	public void updateInt(String columnName, int x) throws SQLException {
		throw unsupportedMethod();
	}

	@Override
	public void updateLong(String columnName, long x) throws SQLException {
		throw unsupportedMethod();
	}

	@Override
	public void updateFloat(String columnName, float x) throws SQLException {
		throw unsupportedMethod();
	}

	@Override
	public void updateDouble(String columnName, double x) throws SQLException {
		throw unsupportedMethod();
	}

	@Override
	public void updateBigDecimal(String columnName, BigDecimal x)
			throws SQLException {
		throw unsupportedMethod();
	}

	@Override
	public void updateString(String columnName, String x) throws SQLException {
		throw unsupportedMethod();
	}

	@Override
	public void updateBytes(String columnName, byte[] x) throws SQLException {
		throw unsupportedMethod();
	}

	@Override
	public void updateDate(String columnName, Date x) throws SQLException {
		throw unsupportedMethod();
	}

	@Override
	public void updateTime(String columnName, Time x) throws SQLException {
		throw unsupportedMethod();
	}

	@Override
	public void updateTimestamp(String columnName, Timestamp x)
			throws SQLException {
		throw unsupportedMethod();
	}

	@Override
	public void updateAsciiStream(String columnName, InputStream x, int length)
			throws SQLException {
		throw unsupportedMethod();
	}

	@Override
	public void updateBinaryStream(String columnName, InputStream x, int length)
			throws SQLException {
		throw unsupportedMethod();
	}

	@Override
	public void updateCharacterStream(String columnName, Reader reader,
			int length) throws SQLException {
		throw unsupportedMethod();
	}
	
	@Override
	public void updateObject(String columnName, Object x, int scale)
			throws SQLException {
		throw unsupportedMethod();
	}

	@Override
	public void updateObject(String columnName, Object x) throws SQLException {
		throw unsupportedMethod();
	}

	@Override
	public void insertRow() throws SQLException {
		throw unsupportedMethod();
	}

	@Override
	public void updateRow() throws SQLException {
		throw unsupportedMethod();
	}

	@Override
	public void deleteRow() throws SQLException {
		throw unsupportedMethod();
	}

	@Override
	public void refreshRow() throws SQLException {
		throw unsupportedMethod();
	}

	@Override
	public void cancelRowUpdates() throws SQLException {
		throw unsupportedMethod();
	}

	@Override
	public void moveToInsertRow() throws SQLException {
		throw unsupportedMethod();
	}

	@Override
	public void moveToCurrentRow() throws SQLException {
		throw unsupportedMethod();
	}


	/**
	 * Returns the AtcStatement given to the constructor, never the delegate's own statement.
	 */
	@Override
	public Statement getStatement() throws SQLException {
		return statement;
	}

	/**
	 * Ref, Array and URL values cannot be read through this wrapper.
	 */
	@Override
	public Ref getRef(int columnIndex) throws SQLException {
		throw unsupportedMethod();
	}

	@Override
	public Array getArray(int columnIndex) throws SQLException {
		throw unsupportedMethod();
	}

	@Override
	public Ref getRef(String colName) throws SQLException {
		throw unsupportedMethod();
	}

	@Override
	public Array getArray(String colName) throws SQLException {
		throw unsupportedMethod();
	}
	@Override
	public URL getURL(int columnIndex) throws SQLException
	{
		throw unsupportedMethod();
	}

	@Override
	public URL getURL(String columnName) throws SQLException
	{
		throw unsupportedMethod();
	}

	@Override
	public void updateRef(int columnIndex, Ref x) throws SQLException
	{
		throw unsupportedMethod();
	}

	@Override
	public void updateRef(String columnName, Ref x) throws SQLException
	{
		throw unsupportedMethod();
	}

	@Override
	public void updateBlob(int columnIndex, Blob x) throws SQLException
	{
		throw unsupportedMethod();
	}

	@Override
	public void updateBlob(String columnName, Blob x) throws SQLException
	{
		throw unsupportedMethod();
	}

	@Override
	public void updateClob(int columnIndex, Clob x) throws SQLException
	{
		throw unsupportedMethod();
	}

	@Override
	public void updateClob(String columnName, Clob x) throws SQLException
	{
		throw unsupportedMethod();
	}

	@Override
	public void updateArray(int columnIndex, java.sql.Array x) throws SQLException
	{
		throw unsupportedMethod();
	}

	@Override
	public void updateArray(String columnName, java.sql.Array x) throws SQLException
	{
		throw unsupportedMethod();
	}
}
