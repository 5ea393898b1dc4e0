package com.garnolor.dqc.processor.tracing.simple;

import com.garnolor.dqc.processor.tracing.simple.model.ChangeInfo;
import com.garnolor.dqc.processor.tracing.simple.model.RecData;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * State is shared by all queue threads. Only onOutputRecord is synchronized, so reset and getTrace
 * should run only while no records flow.
 */
public class SimpleTracingWatcher {

    private final String idColumn;
    private final Pattern[] importantColumns;
    /**
     * Keyed by record id. Records with equal ids are merged into one history.
     */
    private final Map<Object, RecData> watchedData = new HashMap<>();

    public SimpleTracingWatcher(String idColumn, Pattern[] importantColumns) {
        this.idColumn = idColumn;
        this.importantColumns = importantColumns;
    }

    public String getIdColumn() {
        return idColumn;
    }

    public Pattern[] getImportantColumns() {
        return importantColumns;
    }

    public void reset() {
        watchedData.clear();
    }

    /**
     * Called when a record goes through the tracing point
     * @param stepId  Identifier of the current step
     * @param recId  Identifier of the record
     * @param newState  Column values at the time of being sent from this step
     */
    public synchronized void onOutputRecord(String stepId, Object recId, Map<String, Object> newState) {
        // The first sighting of an id compares against an empty state, so every non-null column
        // counts as a change on the first step.
        RecData recData = getRecordData(recId);
        if (recData == null) {
            return;
        }
        ChangeInfo change = createChange(stepId, recData.getCurrentState(), newState);
        if (change != null) {
            recData.addChange(change);
        }
        // Replaced even when nothing changed, so the next comparison is always against the most
        // recent step.
        recData.setCurrentState(newState);
    }

    /**
     * Create the changes structure. The structure are returned only in case there is some change over the previous state.
     */
    private ChangeInfo createChange(String stepId, Map<String, Object> oldState, Map<String, Object> newState) {
        ChangeInfo change = new ChangeInfo(stepId);
        // Columns still in this set after the loop are missing from the new state and are reported
        // as removed.
        Set<String> prevColumns = new HashSet<String>(oldState.keySet());
        Set<Map.Entry<String, Object>> entries = newState.entrySet();
        boolean hasChanged = false;
        for (Map.Entry<String, Object> entry : entries) {
            String colName = entry.getKey();
            prevColumns.remove(colName);
            Object newValue = entry.getValue();
            // An absent column and a null value are treated alike. Going from absent to null is no
            // change.
            Object oldValue = null;
            if (oldState.containsKey(colName)) {
                oldValue = oldState.get(colName);
            }
            if (isDifferent(oldValue, newValue)) {
                change.addChange(colName, oldValue, newValue);
                hasChanged = true;
            }
        }
        // check for removed columns
        if (!prevColumns.isEmpty()) {
            for (String colName : prevColumns) {
                change.addChange(colName, oldState.get(colName), ChangeInfo.COL_REMOVED);
            }
            hasChanged = true;
        }
        if (hasChanged) {
            return change;
        } else {
            return null;
        }
    }

    /**
     * Returns true if the values are not equal
     */
    private boolean isDifferent(Object oldValue, Object newValue) {
        // Null-safe equality: null vs null is equal, null vs a value is different.
        if (oldValue==null && newValue==null) {
            return false;
        }
        if (oldValue==null || newValue==null) {
            return true;
        }
        return !oldValue.equals(newValue);
    }

    /**
     * Get data for the record with the given id
     */
    private RecData getRecordData(Object recId) {
        // Null ids are never tracked.
        if (recId == null) {
            return null;
        }
        RecData data = watchedData.get(recId);
        if (data == null) {
            data = new RecData();
            watchedData.put(recId, data);
        }
        return data;
    }

    /**
     * Returns the live map, not a copy.
     */
    public Map<Object, RecData> getTrace() {
        return watchedData;
    }
}
