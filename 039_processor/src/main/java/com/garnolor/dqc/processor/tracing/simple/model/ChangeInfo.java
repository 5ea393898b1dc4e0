/*
 * Records, for one step, the old and new value of each changed column. Repeated changes to a
 * column collapse into its first old value and its latest new value.
 */
package com.garnolor.dqc.processor.tracing.simple.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Record detected changes on record columns during profile execution for one record and one step.
 *
 */
public class ChangeInfo {
    private final String stepId;
    /**
     * Each array has two slots, read through IDX_OLD and IDX_NEW.
     */
    private Map<String, Object[]> changes = new HashMap<>();

    /**
     * Sentinel with no equals override, so it matches only itself; toString just gives a readable
     * label.
     */
    public static final Object COL_MISSING = new Object() {
        @Override
        public String toString() {
            return "<missing>";
        }
    };
    public static final Object COL_REMOVED = new Object() {
        @Override
        public String toString() {
            return "<removed>";
        }
    };

    public static final int IDX_OLD = 0;
    public static final int IDX_NEW = 1;

    public ChangeInfo(String stepId) {
        this.stepId = stepId;
    }

    public String getStepId() {
        return stepId;
    }

    public Map<String, Object[]> getChanges() {
        return changes;
    }

    public void addChange(String columnName, Object oldValue, Object newValue) {
        // The old value is stored only on a column's first change, e.g. ("a",1,2) then ("a",2,3)
        // leaves [1,3].
        Object[] colChange = changes.get(columnName);
        if (colChange == null) {
            colChange = new Object[2];
            colChange[IDX_OLD] = oldValue;
            changes.put(columnName, colChange);
        }

        colChange[IDX_NEW] = newValue;
    }
}
