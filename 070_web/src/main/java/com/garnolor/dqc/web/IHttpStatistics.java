/*
 * Read-only view of per-location request statistics, grouped into request, dispatch, async,
 * response-class and byte counters, with a reset per location and a separate entry for requests
 * that match no known location.
 */
package com.garnolor.dqc.web;

public interface IHttpStatistics {

    /**
     * Counters for one location; statsReset clears them and getStatsOnMs gives the timeframe they
     * cover.
     */
    public interface ILocationStatistics {
        // Filter statistics
        String getLocation();
        void statsReset();

        // Connection statistics
        int getRequests();
        int getRequestsActive();
        int getRequestsActiveMax();
        long getRequestTimeMax();
        long getRequestTimeTotal();
        double getRequestTimeMean();
        double getRequestTimeStdDev();

        // Dispatch statistics
        int getDispatched();
        int getDispatchedActive();
        int getDispatchedActiveMax();
        long getDispatchedTimeMax();
        long getDispatchedTimeTotal();
        double getDispatchedTimeMean();
        double getDispatchedTimeStdDev();

        // Async dispatch statistics
        int getAsyncRequests();
        int getAsyncRequestsWaiting();
        int getAsyncRequestsWaitingMax();
        int getAsyncDispatches();
        int getExpires();

        // Response statistics
        int getResponses1xx();
        int getResponses2xx();
        int getResponses3xx();
        int getResponses4xx();
        int getResponses5xx();

        // Timeframe of stats
        long getStatsOnMs();

        // Sent bytes
        long getResponsesBytesTotal();
    }

    ILocationStatistics[] getStatistics();
    /**
     * Collects requests whose path fits none of the locations returned by getStatistics.
     */
    ILocationStatistics getUnknownLocationStatistics();
}
