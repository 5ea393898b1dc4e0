package com.garnolor.dqc.tasks.jdbc.result.strategies;

import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.flow.QueueBatcher;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Strategy if the processing of the results of the query from JDBC driver.
 */
public interface IResultProcessingStrategy {

    /**
     * Processes record.
     */
    void process(IRecord outRecord, QueueBatcher output, PreparedStatement statement) throws SQLException, InterruptedException;
}
