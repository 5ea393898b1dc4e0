package com.garnolor.dqc.tasks.common.online;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One record handed to or taken from a step outside of the record queues (online services, record
 * caches): the id of the step, the record id and the column values by column name. Columns keep
 * the order in which they were set.
 */
public class StepDataRecord {

    private String stepId;
    private long id;
    /**
     * A LinkedHashMap keeps the first-set order. Setting a column again replaces its value but
     * keeps its position.
     */
    private final Map<String, Object> values = new LinkedHashMap<String, Object>();

    public String getStepId() {
        return stepId;
    }

    public void setStepId(String stepId) {
        this.stepId = stepId;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Returns null for a column that was never set.
     */
    public Object getValue(String column) {
        return values.get(column);
    }

    public void setValue(String column, Object value) {
        values.put(column, value);
    }

    /**
     * The columns as name-value entries in the order they were first set.
     */
    public Map.Entry[] getColumns() {
        // A new array on each call. Its entries belong to the map, so later setValue calls show
        // through them.
        return values.entrySet().toArray(new Map.Entry[values.size()]);
    }
}
