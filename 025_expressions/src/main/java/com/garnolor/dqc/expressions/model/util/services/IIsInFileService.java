package com.garnolor.dqc.expressions.model.util.services;

/**
 * Service for checking if provided value is in set collected from input column. Provider of this service should
 * stage/destage file on prepare/finish of expression because this service would be created multiple times.
 * 
 */
public interface IIsInFileService {

    /**
     * Check if provided value is in set of values
     *
     * @param value value
     * @return true if value is in set or false otherwise
     */
    boolean evaluate(Object value);

    /**
     * Check if set of values contain some value except null
     *
     * @return true if set contain non-null value of false otherwise
     */
    boolean hasValidFile();
}
