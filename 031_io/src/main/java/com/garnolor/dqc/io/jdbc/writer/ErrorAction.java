package com.garnolor.dqc.io.jdbc.writer;

/**
 * In case of a very action specific error, provides information about what to do next
 */
public enum ErrorAction {
        
        /**
         * Records causing the error are written to error output and the current commit set is rolled back.
         */
        ROLLBACK,
        
        /**
         * Stops loading when first error occurs and rollback processing.
         */
        ROLLBACK_AND_STOP,
        
        /**
         * All records causing the error are written to error output 
         */
        CONTINUE,
        
        /**
         * Failed batches are processed record by record so that each error is described separately.
         */
        CONTINUE_AND_DESCRIBE_ERRORS;
       
    }
