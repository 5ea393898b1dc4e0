package com.garnolor.dqc.communication.rpc.common;

/**
 * Class storing information about request for which we're waiting for a response
 * It stores the request's ID and the received response
 *
 */
public class WaitInfo {
    /**
     * Fixed at construction so an incoming response can be matched to this waiter.
     */
    private final long requestId;
    /**
     * Kept apart from callResult because setResult(null) still counts as delivered. Test
     * isDelivered, not whether the result is null.
     */
    private boolean delivered = false;
    private CallResult callResult = null;

    //------------------------------------------------------------------------
    // Constructors
    //------------------------------------------------------------------------

    /**
     * Constructs a new WaitInfo object
     *
     * @param requestId ID of the request which we're waiting for
     */
    public WaitInfo(long requestId) {
        this.requestId = requestId;
    }

    //------------------------------------------------------------------------
    // Public methods
    //------------------------------------------------------------------------

    /**
     * Checks if the <tt>CallResult</tt> object has been delivered to us
     *
     * @return true if <tt>CallResult</tt> object has been delivered, false otherwise
     */
    public boolean isDelivered() {
        return delivered;
    }

    /**
     * Sets that the result for request being waited for has been received
     * and the received response
     *
     * @param result received CallResult object
     */
    public void setResult(CallResult result) {
        // This class does no synchronization of its own. Another thread sees these writes only
        // through locking done by whoever shares the object.
        this.callResult = result;
        this.delivered = true;
    }

    /**
     * Returns the result of the request being received
     *
     * @return the result of the request
     */
    public CallResult getCallResult() {
        return callResult;
    }

    /**
     * Returns the request ID which we're waiting for
     *
     * @return the request ID which we're waiting for
     */
    public long getRequestId() {
        return requestId;
    }
}
