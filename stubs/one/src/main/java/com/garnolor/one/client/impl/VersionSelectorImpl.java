/*
 * Stand-in for the maker's metadata platform client (metadata connection), which cannot be had.
 */
package com.garnolor.one.client.impl;

import com.garnolor.one.client.VersionSelector;

/**
 * Selects the version of one workflow state.
 */
public class VersionSelectorImpl implements VersionSelector {

    private final String workflowState;

    public VersionSelectorImpl(String workflowState) {
        this.workflowState = workflowState;
    }

    /**
     * @return the selector of draft versions
     */
    public static VersionSelector draft() {
        return new VersionSelectorImpl("draft");
    }

    @Override
    public String getWorkflowState() {
        return workflowState;
    }
}
