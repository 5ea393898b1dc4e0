package com.garnolor.dqc.web.statistics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * HTTP requests statistics.
 *
 */
public class HttpStatistics {
    
    /**
     * Holds LocationStatistics entries in creation order; creating the same location twice gives
     * two separate entries.
     */
    private Collection statistics = new ArrayList();
    /**
     * Collects requests that match no registered location; its location is null.
     */
    private LocationStatistics unknownLocationStatistics = new LocationStatistics(null);
    
    /**
     * Creates location statistics.
     * @param location location
     * @return location statistics
     */
    public LocationStatistics createLocationStatistics(String location) {
        LocationStatistics locationStatistics = new LocationStatistics(location);
        statistics.add(locationStatistics);
        return locationStatistics;
    }
    
    /**
     * Gets web page locations statistics.
     * @return locations array
     */
    public LocationStatistics[] getStatistics() {
        // Returns a new array holding the same shared instances, not copies.
        return (LocationStatistics[])statistics.toArray(new LocationStatistics[statistics.size()]);
    }
    
    /**
     * Gets unknown location statistics.
     * @return location statistics
     */
    public LocationStatistics getUnknownLocationStatistics() {
        return unknownLocationStatistics;
    }

    /** 
     * Location statistics.
     *
     */
    public static class LocationStatistics {
        private String location;
        /**
         * Volatile makes each read see the latest value, but the ++ and += updates below are not
         * atomic, so concurrent increments can be lost.
         */
        private volatile int fatalErrors;
        private volatile int authorizationFailures;
        private volatile int requests;
        private volatile long totalTime;
        private ResponseCodes responseCodes = new ResponseCodes();

        /**
         * Creates location statistics instance.
         * @param location location
         */
        LocationStatistics(String location) {
            this.location = location;
        }

        /**
         * Gets location.
         * @return location name
         */
        public String getLocation() {
            return location;
        }

        /**
         * Gets fatal errors count.
         * @return fatal errors count
         */
        public int getFatalErrors() {
            return fatalErrors;
        }

        /**
         * Gets authorization failures count.
         * @return authorization failures count
         */
        public int getAuthorizationFailures() {
            return authorizationFailures;
        }

        /**
         * Gets requests count.
         * @return requests count
         */
        public int getRequests() {
            return requests;
        }

        /**
         * Increases fatal errors counter.
         */
        public void incFatalError() {
            fatalErrors++;
        }

        /**
         * Increases authorization failure counter.
         */
        public void incAuthorizationFailure() {
            authorizationFailures++;
        }

        /**
         * Increases requests counter.
         */
        public void incRequests() {
            requests++;
        }
        
        /**
         * Increases total time. Total time is sum of requests times.
         * @param start request start time
         */
        public void incTotalTime(long start) {
            // Adds the elapsed milliseconds since start, e.g. start 1000 and now 1250 adds 250.
            totalTime += System.currentTimeMillis() - start;
        }
        
        /**
         * Gets total time.
         * @return total time
         */
        public long getTotalTime() {
            return totalTime;
        }
        
        /**
         * Adds response code. In run, counter for each response code is increased by 1.
         * @param code response code
         */
        public void addResponseCode(int code) {
            responseCodes.addResponseCode(code);
        }
        
        /**
         * Get response codes. Returns array of integer arrays which have size 2. Integer at index 0
         * contains response code and integer at index 1 contains number of request with such response
         * code.
         * @return response codes
         */
        public int[][] getResponseCodes() {
            return responseCodes.getResponseCodes();
        }
        
        /**
         * Creates instance copy with the same values.
         * @return location statistics with same values
         */
        public LocationStatistics createCopy() {
            LocationStatistics copy = new LocationStatistics(location);
            copy.fatalErrors = fatalErrors;
            copy.authorizationFailures = authorizationFailures;
            copy.requests = requests;
            copy.totalTime = totalTime;
            // Response codes get their own deep copy so later increments do not change the
            // snapshot.
            copy.responseCodes = responseCodes.createCopy();
            return copy;
        }
    }
    
    /**
     * Response code statistics.
     *
     */
    private static class ResponseCodes {
        /**
         * Each row is {code, count}; rows are in first-seen order and the array grows by one per
         * new code; null until the first code arrives.
         */
        private int[][] codes2Requests;
        
        /**
         * Gets statuses. Returned arrays in array contain two integers. First
         * integer is status and second integer is count.
         * @return statuses
         */
        synchronized int[][] getResponseCodes() {
            if (codes2Requests == null) {
                // An empty array is returned when no code has been recorded yet.
                return new int[0][];
            }
            int[][] copyOfCodes2Requests = new int[codes2Requests.length][];
            // Only the outer array is copied; the inner rows are shared, so their counts can keep
            // changing after the call returns.
            System.arraycopy(codes2Requests, 0, copyOfCodes2Requests, 0, codes2Requests.length);
            return copyOfCodes2Requests;
        }
        
        /**
         * Increase counter of requests with such status code by 1.
         * @param code status code
         */
        private synchronized void addResponseCode(int code) {
            int[] code2Requests = getCode2Requests(code);
            code2Requests[1]++;
        }

        /**
         * Must be called while holding this object's lock; it replaces codes2Requests when it adds
         * a new code.
         */
        private int[] getCode2Requests(int code) {
            if (codes2Requests == null) {
                codes2Requests = new int[1][];
                codes2Requests[0] = new int[2]; 
                codes2Requests[0][0] = code;
                codes2Requests[0][1] = 0;
                return codes2Requests[0];
            }
            for (int i = 0; i < codes2Requests.length; i++) {
                int[] code2Requests = codes2Requests[i]; 
                if (code2Requests[0] == code) {
                    return code2Requests;
                }
            }
            // The array grows by one slot, e.g. codes [200, 404] plus a new 500 gives [200, 404,
            // 500] with count 0 and the caller then adds 1.
            int[][] newCodes2Requests = new int[codes2Requests.length + 1][];
            System.arraycopy(codes2Requests, 0, newCodes2Requests, 0, codes2Requests.length);
            codes2Requests = newCodes2Requests;
            int[] code2Requests = codes2Requests[codes2Requests.length - 1] = new int[2];
            code2Requests[0] = code;
            code2Requests[1] = 0;
            return code2Requests;
        }
        
        /**
         * Creates statistics copy with the same values.
         * @return statistics with the same values
         */
        public synchronized ResponseCodes createCopy() {
            // Both the outer and inner arrays are copied, unlike getResponseCodes.
            ResponseCodes copy = new ResponseCodes();
            if (codes2Requests != null) {
                copy.codes2Requests = new int[codes2Requests.length][];
                for (int i = 0; i < copy.codes2Requests.length; i++) {
                    copy.codes2Requests[i] = new int[2];
                    copy.codes2Requests[i][0] = codes2Requests[i][0];
                    copy.codes2Requests[i][1] = codes2Requests[i][1];
                }
            }
            return copy;
        }
    }
    
    /**
     * Creates statistics copy with the same values.
     * @return statistics copy 
     */
    public HttpStatistics createCopy() {
        HttpStatistics copy = new HttpStatistics();
        copy.statistics = new ArrayList();
        // The list is iterated without a lock, so adding a location at the same time can throw
        // ConcurrentModificationException.
        for (Iterator it = statistics.iterator(); it.hasNext();) {
            LocationStatistics copyLocationStats = ((LocationStatistics)it.next()); 
            copy.statistics.add(copyLocationStats.createCopy());
        }
        copy.unknownLocationStatistics = unknownLocationStatistics.createCopy();
        return copy;
    }
}
