/*
 * Stand-in for the maker's metadata platform client (metadata connection), which cannot be had.
 */
package com.garnolor.one.client;

/**
 * Selects which version of the nodes (draft, published) a request reads.
 */
public interface VersionSelector {

    String getWorkflowState();
}
