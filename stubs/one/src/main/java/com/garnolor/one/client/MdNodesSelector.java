/*
 * Stand-in for the maker's metadata platform client (metadata connection), which cannot be had.
 */
package com.garnolor.one.client;

import java.util.ArrayList;
import java.util.List;

/**
 * Selects nodes of one entity type: by version, filter expressions and ids.
 */
public class MdNodesSelector {

    private VersionSelector versionSelector;
    private String mmdNode;
    private final List<String> filters = new ArrayList<>();
    private final List<String> ids = new ArrayList<>();

    MdNodesSelector() {
    }

    public void setVersionSelector(VersionSelector versionSelector) {
        this.versionSelector = versionSelector;
    }

    public void setMmdNode(String mmdNode) {
        this.mmdNode = mmdNode;
    }

    /**
     * Adds a filter expression; all filters must hold.
     */
    public void addFilter(String filter) {
        filters.add(filter);
    }

    /**
     * Restricts the selection to the node of that id (with other ids added, to any of them).
     */
    public void addFilter(IdWithHcn id) {
        ids.add(id.getId());
    }

    VersionSelector getVersionSelector() {
        return versionSelector;
    }

    String getMmdNode() {
        return mmdNode;
    }

    List<String> getFilters() {
        return filters;
    }

    List<String> getIds() {
        return ids;
    }
}
