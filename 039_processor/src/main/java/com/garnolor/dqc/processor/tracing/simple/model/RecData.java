package com.garnolor.dqc.processor.tracing.simple.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * History of one traced record: its column values as last seen and the changes made by each step
 * in the order they were seen.
 */
public class RecData {
    /**
     * Starts empty, so the first step that sends the record reports every non-null column.
     */
    private Map<String, Object> currentState = new HashMap<>();
    /**
     * Only ever appended to, so the list keeps the order in which steps were seen. getChanges
     * hands out this live list.
     */
    private final List<ChangeInfo> changes = new ArrayList<>();

    public Map<String, Object> getCurrentState() {
        return currentState;
    }

    /**
     * Replaces the map by reference, so later changes through the caller's map show up here.
     */
    public void setCurrentState(Map<String, Object> currentState) {
        this.currentState = currentState;
    }

    public List<ChangeInfo> getChanges() {
        return changes;
    }

    public void addChange(ChangeInfo change) {
        changes.add(change);
    }
}
