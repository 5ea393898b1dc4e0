/*
 * Implements IResultSetIterator by forwarding each call unchanged to a wrapped JDBC ResultSet,
 * with nothing buffered or converted. Indexes are therefore 1-based, and wasNull reports on the
 * last getter called on the delegate.
 */
package com.garnolor.dqc.repository.util;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

/**
 * Obyčejný delegát DB čtečky.
 */
public class DelegatingResultSetIterator implements IResultSetIterator {

    /**
     * The wrapped result set; close() closes it, and the caller keeps the statement.
     */
    private final ResultSet delegate;

    public DelegatingResultSetIterator(ResultSet delegate) {
        // The result set is used as given; it is not positioned or checked here.
        this.delegate = delegate;
    }

    public void close() throws SQLException {
        delegate.close();
    }

    public Object getObject(int index) throws SQLException {
        return delegate.getObject(index);
    }

    public BigDecimal getBigDecimal(int index) throws SQLException {
        return delegate.getBigDecimal(index);
    }

    public boolean getBoolean(int index) throws SQLException {
        return delegate.getBoolean(index);
    }

    public byte[] getBytes(int index) throws SQLException {
        return delegate.getBytes(index);
    }

    public Date getDate(int index) throws SQLException {
        return delegate.getDate(index);
    }

    public double getDouble(int index) throws SQLException {
        return delegate.getDouble(index);
    }

    public int getInt(int index) throws SQLException {
        return delegate.getInt(index);
    }

    public long getLong(int index) throws SQLException {
        return delegate.getLong(index);
    }

    public String getString(int index) throws SQLException {
        return delegate.getString(index);
    }

    public boolean next() throws SQLException {
        return delegate.next();
    }

    public boolean wasNull() throws SQLException {
        return delegate.wasNull();
    }

}
