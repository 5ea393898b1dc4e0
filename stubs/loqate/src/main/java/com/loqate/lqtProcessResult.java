/*
 * Stand-in for the Loqate SDK's process result (com.loqate.lqtProcessResult), which no registry serves.
 * Holds the results lqtServer.process produced: per result the named fields with their info, match score and status.
 */
package com.loqate;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Results of processing one input record.
 */
public class lqtProcessResult {
    private final List<Map<String, String>> results = new ArrayList<Map<String, String>>();
    private final List<Map<String, String>> infos = new ArrayList<Map<String, String>>();
    private String accuracyCode = "";
    private int status = 0;
    private String lastError = "";

    /**
     * @return a new empty result
     */
    public static lqtProcessResult create() {
        return new lqtProcessResult();
    }

    /**
     * Releases the result.
     *
     * @param res result to release
     */
    public static void destroy(lqtProcessResult res) {
        res.clear();
    }

    /**
     * @return number of results
     */
    public long getCount() {
        return results.size();
    }

    /**
     * @return accuracy code of the first result, empty when there is none
     */
    public String getAccuracyCode() {
        return accuracyCode;
    }

    /**
     * @return 0 when the record was processed, 1 when it held no address
     */
    public int getStatus() {
        return status;
    }

    /**
     * @return the last error, empty when there is none
     */
    public String getLastError() {
        return lastError;
    }

    /**
     * @param res result index
     * @return number of fields of the result
     */
    public long getFieldCount(long res) {
        return results.get((int) res).size();
    }

    /**
     * @param res result index
     * @param idx field index
     * @return name of the field
     */
    public String getFieldName(long res, long idx) {
        return new ArrayList<String>(results.get((int) res).keySet()).get((int) idx);
    }

    /**
     * @param res result index
     * @param name field name
     * @return the field value, an empty string for a field the result does not hold
     */
    public String getField(long res, String name) {
        String v = results.get((int) res).get(name);
        return v == null ? "" : v;
    }

    /**
     * @param res result index
     * @param name field name
     * @return where the value comes from: "input" (taken from the input) or "parsed" (derived from it)
     */
    public String getFieldInfo(long res, String name) {
        String v = infos.get((int) res).get(name);
        return v == null ? "" : v;
    }

    /**
     * @param res result index
     * @param name field name
     * @return match score against reference data; always 0, as nothing is matched
     */
    public int getFieldMatchscore(long res, String name) {
        return 0;
    }

    /**
     * @param res result index
     * @param name field name
     * @return "U" (unverified) for a field the result holds, empty otherwise
     */
    public String getFieldStatus(long res, String name) {
        return results.get((int) res).containsKey(name) ? "U" : "";
    }

    void clear() {
        results.clear();
        infos.clear();
        accuracyCode = "";
        status = 0;
        lastError = "";
    }

    void addResult(Map<String, String> fields, Map<String, String> fieldInfos, String code) {
        results.add(new LinkedHashMap<String, String>(fields));
        infos.add(new LinkedHashMap<String, String>(fieldInfos));
        if (results.size() == 1) {
            accuracyCode = code;
        }
    }

    void setError(int pStatus, String error) {
        status = pStatus;
        lastError = error;
    }
}
