package com.garnolor.dqc.commons.util.sql;

import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Time;

/**
 * SQL statement with named parameters such as ":name" in place of '?'. Values are set by parameter name (names compare
 * ignoring case) and bound to the statement when it is executed or added to a batch.
 */
public interface ISqlStatement {

    /**
     * Warnings found when the statement was created, e.g. expected parameters not used in the query.
     */
    public String[] getWarnings();

    /**
     * Binds the parameter values set since the last execution and adds them to the batch.
     */
    public void addBatch() throws SQLException;

    public void cancel() throws SQLException;

    public void close() throws SQLException;

    /**
     * Binds the parameter values set since the last execution and executes the statement.
     */
    public boolean execute() throws SQLException;

    /**
     * Binds the parameter values set since the last execution and executes the statement as an update.
     */
    public int executeUpdate() throws SQLException;

    /**
     * Binds the parameter values set since the last execution and executes the statement as a query.
     */
    public ResultSet executeQuery() throws SQLException;

    public int getUpdateCount() throws SQLException;

    /**
     * Runs the entries collected by addBatch. Each addBatch bound the values set since the
     * previous execution.
     */
    public int[] executeBatch() throws SQLException;

    public void clearBatch() throws SQLException;

    public ResultSet getResultSet() throws SQLException;

    public boolean getMoreResults() throws SQLException;

    public ResultSetMetaData getMetaData() throws SQLException;

    /**
     * Clears the parameter values already bound to the underlying statement.
     */
    public void clean() throws SQLException;

    public void setFetchSize(int rows) throws SQLException;

    public void setBigDecimal(String name, BigDecimal x) throws SQLException;

    public void setBinaryStream(String name, InputStream x, int length) throws SQLException;

    public void setBoolean(String name, boolean x) throws SQLException;

    /**
     * Overload choice follows the static type of the argument. A literal true picks the primitive
     * form, while a Boolean variable, which may hold null, picks the boxed one.
     */
    public void setBoolean(String name, Boolean x) throws SQLException;

    public void setByte(String name, byte x) throws SQLException;

    public void setByte(String name, Byte x) throws SQLException;

    public void setBytes(String name, byte[] x) throws SQLException;

    public void setDate(String name, Date x) throws SQLException;

    public void setDouble(String name, double x) throws SQLException;

    public void setDouble(String name, Double x) throws SQLException;

    public void setFloat(String name, float x) throws SQLException;

    public void setFloat(String name, Float x) throws SQLException;

    public void setInt(String name, int x) throws SQLException;

    /**
     * This is the only setter without throws SQLException, so implementations and wrappers cannot
     * throw it as a checked exception here.
     */
    public void setInteger(String name, Integer integer);

    public void setLong(String name, long x) throws SQLException;

    public void setLong(String name, Long x) throws SQLException;

    public void setShort(String name, short x) throws SQLException;

    public void setShort(String name, Short x) throws SQLException;

    public void setString(String name, String x) throws SQLException;

    public void setTime(String name, Time x) throws SQLException;

}
