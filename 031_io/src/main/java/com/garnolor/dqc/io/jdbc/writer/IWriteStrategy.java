/*
 * Binds one value of a row into a prepared statement parameter.
 */
package com.garnolor.dqc.io.jdbc.writer;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public interface IWriteStrategy<T> {
    
    public void setValToStatement(PreparedStatement ps, T row) throws SQLException;
    
    public String getName();
}
