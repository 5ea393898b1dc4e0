package com.garnolor.dqc.io.msoffice;

import com.garnolor.dqc.commons.monitoring.ProgressCounter;

/**
 * Common interface for Excel readers.
 *
 */
public interface IExcelReader {
    /**
     * This method will start reading of excel content.
     *
     * @throws Exception on hard exception errors
     */
    void read() throws Exception;

    /**
     * This method assigns progress counter for this reader.
     *
     * @param counter
     *            ProgressCounter instance.
     */
    void setProgressCounter(ProgressCounter counter);

    /**
     * Client interface for this reader.
     */
    interface IExcelReaderClient {
        /**
         * @param row Excel row.
         * @return True if the reading process should continue.
         */
        boolean onRow(XRow row);

        /**
         * Returns the error, if any, met by the client during reading; the interface does not say
         * whether null means no error.
         */
        Exception getException();
    }
}
