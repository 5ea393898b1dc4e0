package com.garnolor.dqc.io.jdbc;

/**
 * Base table processing state allows only disable processing in any time
 * and check if processing is enabled.
 */
public class TableProcessingState
{
    /**
     * Starts enabled and once disabled never turns back on; access is synchronized so other
     * threads see the change.
     */
    private boolean isProcessing = true;

    public synchronized void disableProcessing()
    {
        isProcessing=false;
    }

    public synchronized boolean isProcessing() {
        return isProcessing;
    }

}
