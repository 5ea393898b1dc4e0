/*
 * A minimal cursor contract over tabular data, shaped like JDBC ResultSet: move with next(), read
 * columns by 1-based index, check wasNull after a primitive getter, and close when done.
 */
package com.garnolor.dqc.repository.util;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Minimální podpora jdbc.ResultSet metod.
 */
public interface IResultSetIterator {
    boolean next() throws Exception;

    /**
     * Tells whether the value returned by the last getter was SQL null.
     */
    boolean wasNull() throws Exception;

    Object getObject(int index) throws Exception;

    String getString(int index) throws Exception;

    long getLong(int index) throws Exception;

    int getInt(int index) throws Exception;

    double getDouble(int index) throws Exception;

    boolean getBoolean(int index) throws Exception;

    BigDecimal getBigDecimal(int index) throws Exception;

    Date getDate(int index) throws Exception;

    byte[] getBytes(int index) throws Exception;

    void close() throws Exception;
}
