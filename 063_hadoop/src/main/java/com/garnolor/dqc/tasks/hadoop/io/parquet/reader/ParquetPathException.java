/*
 * A checked exception carrying the parser's message about a malformed path string.
 */
package com.garnolor.dqc.tasks.hadoop.io.parquet.reader;

public class ParquetPathException extends Exception {

    public ParquetPathException(String message) {
        super(message);
    }
}
