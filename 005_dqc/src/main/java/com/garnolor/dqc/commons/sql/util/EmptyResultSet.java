/*
 * Provides a ResultSet with no rows, so callers can handle an empty answer the same way as a real
 * one: next() returns false at once and a standard while (rs.next()) loop runs zero times. The
 * only state is the boolean closed, which close() sets and nothing clears, and the checked methods
 * read it through checkClosedOrEmpty. Most methods fall into two groups. Those passing checkEmpty
 * false return a fixed value until close() and then throw. Those passing checkEmpty true throw on
 * every call, and report the closed state first when both apply. getRow(), isClosed(),
 * isWrapperFor(), unwrap() and close() do not call the check at all.
 */
package com.garnolor.dqc.commons.sql.util;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

/**
 * Empty result set that does nothing.
 * Any cursor management is essentially no-op. All methods that would access data from columns throw SQLException.
 * The only exception is method wasNull() which returns false.
 */
public class EmptyResultSet implements ResultSet {
    /**
     * Starts false and becomes true only through close(). Nothing resets it, so a closed instance
     * stays closed for the rest of its life. checkClosedOrEmpty reads it on every checked call,
     * and isClosed() returns it directly.
     */
    private boolean closed;

    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException {
        // Throws for every interface, ResultSet included, because no object is wrapped. A null
        // iface fails with a NullPointerException from getName() before the SQLException is built.
        throw new SQLException("Cannot unwrap " + iface.getName());
    }

    @Override
    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        // Answers false in every state without reading closed, which agrees with unwrap throwing
        // for every interface.
        return false;
    }

    @Override
    public boolean next() throws SQLException {
        // Only the closed flag is tested here, so an open instance reports the end of data on the
        // first call. After close(), the same call throws "Result set is closed".
        checkClosedOrEmpty(true, false);
        return false;
    }

    @Override
    public void close() throws SQLException {
        // There is no check and no guard against repeats, so calling close() twice just leaves
        // closed true. From then on, every method that calls checkClosedOrEmpty throws.
        closed = true;
    }

    @Override
    public boolean wasNull() throws SQLException {
        // Throws only after close(). While open it returns false, because no column value has been
        // read that could have been SQL NULL.
        checkClosedOrEmpty(true, false);
        return false;
    }

    @Override
    public String getString(int columnIndex) throws SQLException {
        // checkEmpty is true, so this call never returns normally. An open instance throws "Result
        // set is empty" and a closed one throws "Result set is closed". The null below is there
        // only to satisfy the signature, and the same holds for every getter in this class that
        // passes checkEmpty true.
        checkClosedOrEmpty(true, true);
        return null;
    }

    @Override
    public boolean getBoolean(int columnIndex) throws SQLException {
        // The columnIndex argument is never inspected. Zero, negative and out-of-range indexes all
        // fail with the same empty-result message, not an index error.
        checkClosedOrEmpty(true, true);
        return false;
    }

    @Override
    public byte getByte(int columnIndex) throws SQLException {
        checkClosedOrEmpty(true, true);
        return 0;
    }

    @Override
    public short getShort(int columnIndex) throws SQLException {
        checkClosedOrEmpty(true, true);
        return 0;
    }

    @Override
    public int getInt(int columnIndex) throws SQLException {
        // Example: on a fresh instance getInt(1) throws "Result set is empty". After close(),
        // getInt(1) throws "Result set is closed", because checkClosedOrEmpty runs the closed test
        // first.
        checkClosedOrEmpty(true, true);
        return 0;
    }

    @Override
    public long getLong(int columnIndex) throws SQLException {
        checkClosedOrEmpty(true, true);
        return 0;
    }

    @Override
    public float getFloat(int columnIndex) throws SQLException {
        checkClosedOrEmpty(true, true);
        // Primitive getters still need a return value for the compiler, but a caller never sees
        // this 0 because the check always throws first.
        return 0;
    }

    @Override
    public double getDouble(int columnIndex) throws SQLException {
        checkClosedOrEmpty(true, true);
        return 0;
    }

    @SuppressWarnings("deprecation")
    @Override
    public BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException {
        // The deprecated scale overload exists because ResultSet declares it. The scale value is
        // never used, since the call throws before any rounding could happen.
        checkClosedOrEmpty(true, true);
        return null;
    }

    @Override
    public byte[] getBytes(int columnIndex) throws SQLException {
        checkClosedOrEmpty(true, true);
        return null;
    }

    @Override
    public Date getDate(int columnIndex) throws SQLException {
        checkClosedOrEmpty(true, true);
        return null;
    }

    @Override
    public Time getTime(int columnIndex) throws SQLException {
        checkClosedOrEmpty(true, true);
        return null;
    }

    @Override
    public Timestamp getTimestamp(int columnIndex) throws SQLException {
        checkClosedOrEmpty(true, true);
        return null;
    }

    @Override
    public InputStream getAsciiStream(int columnIndex) throws SQLException {
        checkClosedOrEmpty(true, true);
        // Stream getters throw instead of handing out an empty stream, so a caller never receives
        // a stream it would have to close.
        return null;
    }

    @SuppressWarnings("deprecation")
    @Override
    public InputStream getUnicodeStream(int columnIndex) throws SQLException {
        checkClosedOrEmpty(true, true);
        return null;
    }

    @Override
    public InputStream getBinaryStream(int columnIndex) throws SQLException {
        checkClosedOrEmpty(true, true);
        return null;
    }

    @Override
    public String getString(String columnLabel) throws SQLException {
        // Label overloads behave like the index overloads. The label is never looked up, so a null
        // or unknown label still yields "Result set is empty", not a column-not-found error or a
        // NullPointerException.
        checkClosedOrEmpty(true, true);
        return null;
    }

    @Override
    public boolean getBoolean(String columnLabel) throws SQLException {
        checkClosedOrEmpty(true, true);
        return false;
    }

    @Override
    public byte getByte(String columnLabel) throws SQLException {
        checkClosedOrEmpty(true, true);
        return 0;
    }

    @Override
    public short getShort(String columnLabel) throws SQLException {
        checkClosedOrEmpty(true, true);
        return 0;
    }

    @Override
    public int getInt(String columnLabel) throws SQLException {
        checkClosedOrEmpty(true, true);
        return 0;
    }

    @Override
    public long getLong(String columnLabel) throws SQLException {
        checkClosedOrEmpty(true, true);
        return 0;
    }

    @Override
    public float getFloat(String columnLabel) throws SQLException {
        checkClosedOrEmpty(true, true);
        return 0;
    }

    @Override
    public double getDouble(String columnLabel) throws SQLException {
        checkClosedOrEmpty(true, true);
        return 0;
    }

    @SuppressWarnings("deprecation")
    @Override
    public BigDecimal getBigDecimal(String columnLabel, int scale) throws SQLException {
        checkClosedOrEmpty(true, true);
        return null;
    }

    @Override
    public byte[] getBytes(String columnLabel) throws SQLException {
        checkClosedOrEmpty(true, true);
        return null;
    }

    @Override
    public Date getDate(String columnLabel) throws SQLException {
        checkClosedOrEmpty(true, true);
        return null;
    }

    @Override
    public Time getTime(String columnLabel) throws SQLException {
        checkClosedOrEmpty(true, true);
        return null;
    }

    @Override
    public Timestamp getTimestamp(String columnLabel) throws SQLException {
        checkClosedOrEmpty(true, true);
        return null;
    }

    @Override
    public InputStream getAsciiStream(String columnLabel) throws SQLException {
        checkClosedOrEmpty(true, true);
        return null;
    }

    @SuppressWarnings("deprecation")
    @Override
    public InputStream getUnicodeStream(String columnLabel) throws SQLException {
        checkClosedOrEmpty(true, true);
        return null;
    }

    @Override
    public InputStream getBinaryStream(String columnLabel) throws SQLException {
        checkClosedOrEmpty(true, true);
        return null;
    }

    @Override
    public SQLWarning getWarnings() throws SQLException {
        // Warnings are treated like column data here. checkEmpty is true, so getWarnings() throws
        // even while open, and code that polls warnings after its loop must catch the
        // SQLException.
        checkClosedOrEmpty(true, true);
        return null;
    }

    @Override
    public void clearWarnings() throws SQLException {
        // clearWarnings() throws in both states as well, so a caller cannot use it as a harmless
        // reset on this instance.
        checkClosedOrEmpty(true, true);
    }

    @Override
    public String getCursorName() throws SQLException {
        checkClosedOrEmpty(true, true);
        return null;
    }

    @Override
    public ResultSetMetaData getMetaData() throws SQLException {
        checkClosedOrEmpty(true, true);
        // Metadata is never returned. The call throws in both states, so code that reads the
        // column count before iterating gets an SQLException, not an empty description.
        return null;
    }

    @Override
    public Object getObject(int columnIndex) throws SQLException {
        checkClosedOrEmpty(true, true);
        // getObject throws in both states like the typed getters. The null below is never
        // returned.
        return null;
    }

    @Override
    public Object getObject(String columnLabel) throws SQLException {
        checkClosedOrEmpty(true, true);
        return null;
    }

    @Override
    public int findColumn(String columnLabel) throws SQLException {
        checkClosedOrEmpty(true, true);
        // findColumn throws in both states, so no label is ever resolved to an index.
        return 0;
    }

    @Override
    public Reader getCharacterStream(int columnIndex) throws SQLException {
        checkClosedOrEmpty(true, true);
        // Character streams follow the stream rule above: the call throws in both states and no
        // Reader is created.
        return null;
    }

    @Override
    public Reader getCharacterStream(String columnLabel) throws SQLException {
        checkClosedOrEmpty(true, true);
        return null;
    }

    @Override
    public BigDecimal getBigDecimal(int columnIndex) throws SQLException {
        checkClosedOrEmpty(true, true);
        return null;
    }

    @Override
    public BigDecimal getBigDecimal(String columnLabel) throws SQLException {
        checkClosedOrEmpty(true, true);
        return null;
    }

    //the following cursor methods only throw for a closed result set, not for an empty one

    @Override
    public boolean isBeforeFirst() throws SQLException {
        // Returns false while open even though no row has been read. False is the answer for a
        // result set with no rows, and only the closed state raises an exception.
        checkClosedOrEmpty(true, false);
        return false;
    }

    @Override
    public boolean isAfterLast() throws SQLException {
        // isAfterLast is also false, so with isBeforeFirst false too an open instance reads as
        // having no rows at all.
        checkClosedOrEmpty(true, false);
        return false;
    }

    @Override
    public boolean isFirst() throws SQLException {
        // isFirst and isLast stay false because there is never a current row to be first or last.
        checkClosedOrEmpty(true, false);
        return false;
    }

    @Override
    public boolean isLast() throws SQLException {
        checkClosedOrEmpty(true, false);
        return false;
    }

    @Override
    public void beforeFirst() throws SQLException {
        // beforeFirst() and afterLast() change nothing while open, because there is no cursor
        // position to move. They throw only after close().
        checkClosedOrEmpty(true, false);
    }

    @Override
    public void afterLast() throws SQLException {
        checkClosedOrEmpty(true, false);
    }

    @Override
    public boolean first() throws SQLException {
        // first() and last() return false, meaning there is no row to move to, and throw only
        // after close().
        checkClosedOrEmpty(true, false);
        return false;
    }

    @Override
    public boolean last() throws SQLException {
        checkClosedOrEmpty(true, false);
        return false;
    }

    @Override
    public int getRow() throws SQLException {
        // getRow() skips checkClosedOrEmpty entirely, so it returns 0 (no current row) even after
        // close(), unlike the cursor methods around it.
        return 0;
    }

    @Override
    public boolean absolute(int row) throws SQLException {
        // absolute() and relative() pass checkEmpty true, so they throw even while open. Of the
        // cursor moves, only next(), first(), last(), beforeFirst() and afterLast() return
        // normally on an open instance. The row argument is not read, so any value fails the same
        // way.
        checkClosedOrEmpty(true, true);
        return false;
    }

    @Override
    public boolean relative(int rows) throws SQLException {
        checkClosedOrEmpty(true, true);
        return false;
    }

    @Override
    public boolean previous() throws SQLException {
        // previous() follows the same rule as absolute(), so even a call made right after next()
        // returned false throws "Result set is empty".
        checkClosedOrEmpty(true, true);
        return false;
    }

    @Override
    public void setFetchDirection(int direction) throws SQLException {
        // Fetch tuning is refused both ways: the setters and getters for direction and size all
        // throw in both states, so callers cannot configure this instance before iterating.
        checkClosedOrEmpty(true, true);
    }

    @Override
    public int getFetchDirection() throws SQLException {
        checkClosedOrEmpty(true, true);
        return 0;
    }

    @Override
    public void setFetchSize(int rows) throws SQLException {
        checkClosedOrEmpty(true, true);
    }

    @Override
    public int getFetchSize() throws SQLException {
        checkClosedOrEmpty(true, true);
        return 0;
    }

    @Override
    public int getType() throws SQLException {
        checkClosedOrEmpty(true, false);
        // The reported type is forward-only, fixed while open. After close(), the closed test
        // throws before this value is reached.
        return ResultSet.TYPE_FORWARD_ONLY;
    }

    @Override
    public int getConcurrency() throws SQLException {
        checkClosedOrEmpty(true, false);
        // Read-only concurrency agrees with every update method below throwing.
        return ResultSet.CONCUR_READ_ONLY;
    }

    @Override
    public boolean rowUpdated() throws SQLException {
        // The row-change queries throw in both states, and the false return is never reached.
        // There is no current row whose change status could be reported.
        checkClosedOrEmpty(true, true);
        return false;
    }

    @Override
    public boolean rowInserted() throws SQLException {
        checkClosedOrEmpty(true, true);
        return false;
    }

    @Override
    public boolean rowDeleted() throws SQLException {
        checkClosedOrEmpty(true, true);
        return false;
    }

    @Override
    public void updateNull(int columnIndex) throws SQLException {
        // Every update method, by index or label, with or without a length, throws before looking
        // at its arguments. Nothing passed in is read, stored or closed, so a stream or reader
        // handed to these methods stays with the caller.
        checkClosedOrEmpty(true, true);
    }

    @Override
    public void updateBoolean(int columnIndex, boolean x) throws SQLException {
        checkClosedOrEmpty(true, true);
    }

    @Override
    public void updateByte(int columnIndex, byte x) throws SQLException {
        checkClosedOrEmpty(true, true);
    }

    @Override
    public void updateShort(int columnIndex, short x) throws SQLException {
        checkClosedOrEmpty(true, true);
    }

    @Override
    public void updateInt(int columnIndex, int x) throws SQLException {
        checkClosedOrEmpty(true, true);
    }

    @Override
    public void updateLong(int columnIndex, long x) throws SQLException {
        checkClosedOrEmpty(true, true);
    }

    @Override
    public void updateFloat(int columnIndex, float x) throws SQLException {
        checkClosedOrEmpty(true, true);
    }

    @Override
    public void updateDouble(int columnIndex, double x) throws SQLException {
        checkClosedOrEmpty(true, true);
    }

    @Override
    public void updateBigDecimal(int columnIndex, BigDecimal x) throws SQLException {
        checkClosedOrEmpty(true, true);
    }

    @Override
    public void updateString(int columnIndex, String x) throws SQLException {
        checkClosedOrEmpty(true, true);
    }

    @Override
    public void updateBytes(int columnIndex, byte[] x) throws SQLException {
        checkClosedOrEmpty(true, true);
    }

    @Override
    public void updateDate(int columnIndex, Date x) throws SQLException {
        checkClosedOrEmpty(true, true);
    }

    @Override
    public void updateTime(int columnIndex, Time x) throws SQLException {
        checkClosedOrEmpty(true, true);
    }

    @Override
    public void updateTimestamp(int columnIndex, Timestamp x) throws SQLException {
        checkClosedOrEmpty(true, true);
    }

    @Override
    public void updateAsciiStream(int columnIndex, InputStream x, int length) throws SQLException {
        // The int-length overloads behave like the long-length ones further down. The length is
        // never checked, so a zero or negative length fails with the same message.
        checkClosedOrEmpty(true, true);
    }

    @Override
    public void updateBinaryStream(int columnIndex, InputStream x, int length) throws SQLException {
        checkClosedOrEmpty(true, true);
    }

    @Override
    public void updateCharacterStream(int columnIndex, Reader x, int length) throws SQLException {
        checkClosedOrEmpty(true, true);
    }

    @Override
    public void updateObject(int columnIndex, Object x, int scaleOrLength) throws SQLException {
        checkClosedOrEmpty(true, true);
    }

    @Override
    public void updateObject(int columnIndex, Object x) throws SQLException {
        checkClosedOrEmpty(true, true);
    }

    @Override
    public void updateNull(String columnLabel) throws SQLException {
        checkClosedOrEmpty(true, true);
    }

    @Override
    public void updateBoolean(String columnLabel, boolean x) throws SQLException {
        checkClosedOrEmpty(true, true);
    }

    @Override
    public void updateByte(String columnLabel, byte x) throws SQLException {
        checkClosedOrEmpty(true, true);
    }

    @Override
    public void updateShort(String columnLabel, short x) throws SQLException {
        checkClosedOrEmpty(true, true);
    }

    @Override
    public void updateInt(String columnLabel, int x) throws SQLException {
        checkClosedOrEmpty(true, true);
    }

    @Override
    public void updateLong(String columnLabel, long x) throws SQLException {
        checkClosedOrEmpty(true, true);
    }

    @Override
    public void updateFloat(String columnLabel, float x) throws SQLException {
        checkClosedOrEmpty(true, true);
    }

    @Override
    public void updateDouble(String columnLabel, double x) throws SQLException {
        checkClosedOrEmpty(true, true);
    }

    @Override
    public void updateBigDecimal(String columnLabel, BigDecimal x) throws SQLException {
        checkClosedOrEmpty(true, true);
    }

    @Override
    public void updateString(String columnLabel, String x) throws SQLException {
        checkClosedOrEmpty(true, true);
    }

    @Override
    public void updateBytes(String columnLabel, byte[] x) throws SQLException {
        checkClosedOrEmpty(true, true);
    }

    @Override
    public void updateDate(String columnLabel, Date x) throws SQLException {
        checkClosedOrEmpty(true, true);
    }

    @Override
    public void updateTime(String columnLabel, Time x) throws SQLException {
        checkClosedOrEmpty(true, true);
    }

    @Override
    public void updateTimestamp(String columnLabel, Timestamp x) throws SQLException {
        checkClosedOrEmpty(true, true);
    }

    @Override
    public void updateAsciiStream(String columnLabel, InputStream x, int length) throws SQLException {
        checkClosedOrEmpty(true, true);
    }

    @Override
    public void updateBinaryStream(String columnLabel, InputStream x, int length) throws SQLException {
        checkClosedOrEmpty(true, true);
    }

    @Override
    public void updateCharacterStream(String columnLabel, Reader reader, int length) throws SQLException {
        checkClosedOrEmpty(true, true);
    }

    @Override
    public void updateObject(String columnLabel, Object x, int scaleOrLength) throws SQLException {
        checkClosedOrEmpty(true, true);
    }

    @Override
    public void updateObject(String columnLabel, Object x) throws SQLException {
        checkClosedOrEmpty(true, true);
    }

    @Override
    public void insertRow() throws SQLException {
        // insertRow, updateRow, deleteRow, refreshRow and cancelRowUpdates all throw in both
        // states. With no row there is nothing to write back or refresh.
        checkClosedOrEmpty(true, true);
    }

    @Override
    public void updateRow() throws SQLException {
        checkClosedOrEmpty(true, true);
    }

    @Override
    public void deleteRow() throws SQLException {
        checkClosedOrEmpty(true, true);
    }

    @Override
    public void refreshRow() throws SQLException {
        checkClosedOrEmpty(true, true);
    }

    @Override
    public void cancelRowUpdates() throws SQLException {
        checkClosedOrEmpty(true, true);
    }

    @Override
    public void moveToInsertRow() throws SQLException {
        // moveToInsertRow throws as well, so the insert row is never reachable.
        checkClosedOrEmpty(true, true);
    }

    @Override
    public void moveToCurrentRow() throws SQLException {
        checkClosedOrEmpty(true, true);
    }

    @Override
    public Statement getStatement() throws SQLException {
        // Only the closed state is checked, and null is returned while open because the class
        // holds no Statement. Callers that reach the statement through the result set must handle
        // null.
        checkClosedOrEmpty(true, false);
        return null;
    }

    @Override
    public Object getObject(int columnIndex, Map<String, Class<?>> map) throws SQLException {
        // The type map is ignored, because the call throws before any conversion.
        checkClosedOrEmpty(true, true);
        return null;
    }

    @Override
    public Ref getRef(int columnIndex) throws SQLException {
        checkClosedOrEmpty(true, true);
        return null;
    }

    @Override
    public Blob getBlob(int columnIndex) throws SQLException {
        // The LOB accessors (Blob, Clob, NClob, SQLXML) throw in both states, so no LOB object is
        // ever created that would need freeing.
        checkClosedOrEmpty(true, true);
        return null;
    }

    @Override
    public Clob getClob(int columnIndex) throws SQLException {
        checkClosedOrEmpty(true, true);
        return null;
    }

    @Override
    public Array getArray(int columnIndex) throws SQLException {
        checkClosedOrEmpty(true, true);
        return null;
    }

    @Override
    public Object getObject(String columnLabel, Map<String, Class<?>> map) throws SQLException {
        checkClosedOrEmpty(true, true);
        return null;
    }

    @Override
    public Ref getRef(String columnLabel) throws SQLException {
        checkClosedOrEmpty(true, true);
        return null;
    }

    @Override
    public Blob getBlob(String columnLabel) throws SQLException {
        checkClosedOrEmpty(true, true);
        return null;
    }

    @Override
    public Clob getClob(String columnLabel) throws SQLException {
        checkClosedOrEmpty(true, true);
        return null;
    }

    @Override
    public Array getArray(String columnLabel) throws SQLException {
        checkClosedOrEmpty(true, true);
        return null;
    }

    @Override
    public Date getDate(int columnIndex, Calendar cal) throws SQLException {
        // The Calendar overloads never touch cal, so a null Calendar fails the same way as a real
        // one.
        checkClosedOrEmpty(true, true);
        return null;
    }

    @Override
    public Date getDate(String columnLabel, Calendar cal) throws SQLException {
        checkClosedOrEmpty(true, true);
        return null;
    }

    @Override
    public Time getTime(int columnIndex, Calendar cal) throws SQLException {
        checkClosedOrEmpty(true, true);
        return null;
    }

    @Override
    public Time getTime(String columnLabel, Calendar cal) throws SQLException {
        checkClosedOrEmpty(true, true);
        return null;
    }

    @Override
    public Timestamp getTimestamp(int columnIndex, Calendar cal) throws SQLException {
        checkClosedOrEmpty(true, true);
        return null;
    }

    @Override
    public Timestamp getTimestamp(String columnLabel, Calendar cal) throws SQLException {
        checkClosedOrEmpty(true, true);
        return null;
    }

    @Override
    public URL getURL(int columnIndex) throws SQLException {
        // URL getters throw before any value is read, so no URL is ever parsed or returned.
        checkClosedOrEmpty(true, true);
        return null;
    }

    @Override
    public URL getURL(String columnLabel) throws SQLException {
        checkClosedOrEmpty(true, true);
        return null;
    }

    @Override
    public void updateRef(int columnIndex, Ref x) throws SQLException {
        checkClosedOrEmpty(true, true);
    }

    @Override
    public void updateRef(String columnLabel, Ref x) throws SQLException {
        checkClosedOrEmpty(true, true);
    }

    @Override
    public void updateBlob(int columnIndex, Blob x) throws SQLException {
        checkClosedOrEmpty(true, true);
    }

    @Override
    public void updateBlob(String columnLabel, Blob x) throws SQLException {
        checkClosedOrEmpty(true, true);
    }

    @Override
    public void updateClob(int columnIndex, Clob x) throws SQLException {
        checkClosedOrEmpty(true, true);
    }

    @Override
    public void updateClob(String columnLabel, Clob x) throws SQLException {
        checkClosedOrEmpty(true, true);
    }

    @Override
    public void updateArray(int columnIndex, Array x) throws SQLException {
        checkClosedOrEmpty(true, true);
    }

    @Override
    public void updateArray(String columnLabel, Array x) throws SQLException {
        checkClosedOrEmpty(true, true);
    }

    @Override
    public RowId getRowId(int columnIndex) throws SQLException {
        // RowId getters throw like every other column read, with the closed message taking
        // precedence after close().
        checkClosedOrEmpty(true, true);
        return null;
    }

    @Override
    public RowId getRowId(String columnLabel) throws SQLException {
        checkClosedOrEmpty(true, true);
        return null;
    }

    @Override
    public void updateRowId(int columnIndex, RowId x) throws SQLException {
        checkClosedOrEmpty(true, true);
    }

    @Override
    public void updateRowId(String columnLabel, RowId x) throws SQLException {
        checkClosedOrEmpty(true, true);
    }

    @Override
    public int getHoldability() throws SQLException {
        // Holdability is fixed at CLOSE_CURSORS_AT_COMMIT. Like getType(), it can be read only
        // before close().
        checkClosedOrEmpty(true, false);
        return ResultSet.CLOSE_CURSORS_AT_COMMIT;
    }

    @Override
    public boolean isClosed() throws SQLException {
        // This method does not call the check, so it never throws. It is the way to test the flag
        // without catching an SQLException.
        return closed;
    }

    @Override
    public void updateNString(int columnIndex, String nString) throws SQLException {
        // The national-character update methods throw like the rest of the update group, and
        // nString is not read.
        checkClosedOrEmpty(true, true);
    }

    @Override
    public void updateNString(String columnLabel, String nString) throws SQLException {
        checkClosedOrEmpty(true, true);
    }

    @Override
    public void updateNClob(int columnIndex, NClob nClob) throws SQLException {
        checkClosedOrEmpty(true, true);
    }

    @Override
    public void updateNClob(String columnLabel, NClob nClob) throws SQLException {
        checkClosedOrEmpty(true, true);
    }

    @Override
    public NClob getNClob(int columnIndex) throws SQLException {
        checkClosedOrEmpty(true, true);
        return null;
    }

    @Override
    public NClob getNClob(String columnLabel) throws SQLException {
        checkClosedOrEmpty(true, true);
        return null;
    }

    @Override
    public SQLXML getSQLXML(int columnIndex) throws SQLException {
        checkClosedOrEmpty(true, true);
        return null;
    }

    @Override
    public SQLXML getSQLXML(String columnLabel) throws SQLException {
        checkClosedOrEmpty(true, true);
        return null;
    }

    @Override
    public void updateSQLXML(int columnIndex, SQLXML xmlObject) throws SQLException {
        checkClosedOrEmpty(true, true);
    }

    @Override
    public void updateSQLXML(String columnLabel, SQLXML xmlObject) throws SQLException {
        checkClosedOrEmpty(true, true);
    }

    @Override
    public String getNString(int columnIndex) throws SQLException {
        // getNString and getNCharacterStream throw in both states, matching getString and
        // getCharacterStream.
        checkClosedOrEmpty(true, true);
        return null;
    }

    @Override
    public String getNString(String columnLabel) throws SQLException {
        checkClosedOrEmpty(true, true);
        return null;
    }

    @Override
    public Reader getNCharacterStream(int columnIndex) throws SQLException {
        checkClosedOrEmpty(true, true);
        return null;
    }

    @Override
    public Reader getNCharacterStream(String columnLabel) throws SQLException {
        checkClosedOrEmpty(true, true);
        return null;
    }

    @Override
    public void updateNCharacterStream(int columnIndex, Reader x, long length) throws SQLException {
        // The long-length stream updates throw before the reader is touched, so its position is
        // unchanged for the caller.
        checkClosedOrEmpty(true, true);
    }

    @Override
    public void updateNCharacterStream(String columnLabel, Reader reader, long length) throws SQLException {
        checkClosedOrEmpty(true, true);
    }

    @Override
    public void updateAsciiStream(int columnIndex, InputStream x, long length) throws SQLException {
        checkClosedOrEmpty(true, true);
    }

    @Override
    public void updateBinaryStream(int columnIndex, InputStream x, long length) throws SQLException {
        checkClosedOrEmpty(true, true);
    }

    @Override
    public void updateCharacterStream(int columnIndex, Reader x, long length) throws SQLException {
        checkClosedOrEmpty(true, true);
    }

    @Override
    public void updateAsciiStream(String columnLabel, InputStream x, long length) throws SQLException {
        checkClosedOrEmpty(true, true);
    }

    @Override
    public void updateBinaryStream(String columnLabel, InputStream x, long length) throws SQLException {
        checkClosedOrEmpty(true, true);
    }

    @Override
    public void updateCharacterStream(String columnLabel, Reader reader, long length) throws SQLException {
        checkClosedOrEmpty(true, true);
    }

    @Override
    public void updateBlob(int columnIndex, InputStream inputStream, long length) throws SQLException {
        checkClosedOrEmpty(true, true);
    }

    @Override
    public void updateBlob(String columnLabel, InputStream inputStream, long length) throws SQLException {
        checkClosedOrEmpty(true, true);
    }

    @Override
    public void updateClob(int columnIndex, Reader reader, long length) throws SQLException {
        checkClosedOrEmpty(true, true);
    }

    @Override
    public void updateClob(String columnLabel, Reader reader, long length) throws SQLException {
        checkClosedOrEmpty(true, true);
    }

    @Override
    public void updateNClob(int columnIndex, Reader reader, long length) throws SQLException {
        checkClosedOrEmpty(true, true);
    }

    @Override
    public void updateNClob(String columnLabel, Reader reader, long length) throws SQLException {
        checkClosedOrEmpty(true, true);
    }

    @Override
    public void updateNCharacterStream(int columnIndex, Reader x) throws SQLException {
        // The overloads without a length behave the same way, and no part of the stream is
        // consumed.
        checkClosedOrEmpty(true, true);
    }

    @Override
    public void updateNCharacterStream(String columnLabel, Reader reader) throws SQLException {
        checkClosedOrEmpty(true, true);
    }

    @Override
    public void updateAsciiStream(int columnIndex, InputStream x) throws SQLException {
        checkClosedOrEmpty(true, true);
    }

    @Override
    public void updateBinaryStream(int columnIndex, InputStream x) throws SQLException {
        checkClosedOrEmpty(true, true);
    }

    @Override
    public void updateCharacterStream(int columnIndex, Reader x) throws SQLException {
        checkClosedOrEmpty(true, true);
    }

    @Override
    public void updateAsciiStream(String columnLabel, InputStream x) throws SQLException {
        checkClosedOrEmpty(true, true);
    }

    @Override
    public void updateBinaryStream(String columnLabel, InputStream x) throws SQLException {
        checkClosedOrEmpty(true, true);
    }

    @Override
    public void updateCharacterStream(String columnLabel, Reader reader) throws SQLException {
        checkClosedOrEmpty(true, true);
    }

    @Override
    public void updateBlob(int columnIndex, InputStream inputStream) throws SQLException {
        // updateBlob with an InputStream throws without reading from the stream, and the stream is
        // left open.
        checkClosedOrEmpty(true, true);
    }

    @Override
    public void updateBlob(String columnLabel, InputStream inputStream) throws SQLException {
        checkClosedOrEmpty(true, true);
    }

    @Override
    public void updateClob(int columnIndex, Reader reader) throws SQLException {
        checkClosedOrEmpty(true, true);
    }

    @Override
    public void updateClob(String columnLabel, Reader reader) throws SQLException {
        checkClosedOrEmpty(true, true);
    }

    @Override
    public void updateNClob(int columnIndex, Reader reader) throws SQLException {
        checkClosedOrEmpty(true, true);
    }

    @Override
    public void updateNClob(String columnLabel, Reader reader) throws SQLException {
        checkClosedOrEmpty(true, true);
    }

    @Override
    public <T> T getObject(int columnIndex, Class<T> type) throws SQLException {
        // The Class-typed getObject overloads throw before the type is examined, so a null type
        // causes no NullPointerException.
        checkClosedOrEmpty(true, true);
        return null;
    }

    @Override
    public <T> T getObject(String columnLabel, Class<T> type) throws SQLException {
        checkClosedOrEmpty(true, true);
        return null;
    }

    /**
     * Shared guard for every checked method. Every call in this class passes checkClosed true, and
     * the closed test runs first, so "Result set is closed" wins when both tests apply. checkEmpty
     * true means the method can never return normally. Example: with closed false, (true, false)
     * returns quietly and (true, true) throws "Result set is empty"; with closed true, both throw
     * "Result set is closed".
     */
    private void checkClosedOrEmpty(boolean checkClosed, boolean checkEmpty) throws SQLException {
        if (checkClosed && closed) {
            // Thrown first so that a closed instance is reported as closed, not as empty.
            throw new SQLException("Result set is closed");
        }
        // Reached only when the instance is open or checkClosed is false. It throws whenever
        // checkEmpty is true and reads no other state.
        if (checkEmpty) {
            throw new SQLException("Result set is empty");
        }
    }
}
