/*
 * Stand-in for the Loqate SDK's input record (com.loqate.lqtInputRecord), which no registry serves.
 * Holds the named address fields of one record for lqtServer.process.
 */
package com.loqate;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Named input fields of one address, in the order they were set.
 */
public class lqtInputRecord {
    private final Map<String, String> fields = new LinkedHashMap<String, String>();

    /**
     * @return a new empty record
     */
    public static lqtInputRecord create() {
        return new lqtInputRecord();
    }

    /**
     * Releases the record's fields.
     *
     * @param rec record to release
     */
    public static void destroy(lqtInputRecord rec) {
        rec.fields.clear();
    }

    /**
     * Removes all fields.
     */
    public void clear() {
        fields.clear();
    }

    /**
     * @param name field name
     * @param value field value
     */
    public void set(String name, String value) {
        fields.put(name, value);
    }

    /**
     * @param name field name
     * @return the field value, an empty string for a field not set
     */
    public String get(String name) {
        String v = fields.get(name);
        return v == null ? "" : v;
    }

    Map<String, String> getFields() {
        return fields;
    }
}
