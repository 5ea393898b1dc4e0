/*
 * Stand-in for the maker's metadata platform client (metadata connection), which cannot be had.
 */
package com.garnolor.one.client;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A metadata node read from the server.
 */
public class MdNode {

    private final IdWithHcn id;
    private final MmdNode meta;
    private final String parentGid;
    private final List<MdProperty> properties;

    MdNode(IdWithHcn id, MmdNode meta, String parentGid, List<MdProperty> properties) {
        this.id = id;
        this.meta = meta;
        this.parentGid = parentGid;
        this.properties = properties;
    }

    public IdWithHcn getId() {
        return id;
    }

    public MmdNode getMeta() {
        return meta;
    }

    public String getParentGid() {
        return parentGid;
    }

    public Collection<MdProperty> getProperties() {
        return new ArrayList<>(properties);
    }
}
