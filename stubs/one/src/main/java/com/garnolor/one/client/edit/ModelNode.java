/*
 * Stand-in for the maker's metadata platform client (metadata connection), which cannot be had.
 */
package com.garnolor.one.client.edit;

import java.util.LinkedHashMap;
import java.util.Map;

import com.garnolor.one.client.MmdNode;

/**
 * A node being edited: its entity type, id (null until inserted) and the properties set on it.
 */
public class ModelNode {

    private final MmdNode meta;
    private final String id;
    private final Map<String, ModelProperty> properties = new LinkedHashMap<>();

    public ModelNode(MmdNode meta, String id) {
        this.meta = meta;
        this.id = id;
    }

    public MmdNode getMeta() {
        return meta;
    }

    public String getId() {
        return id;
    }

    /**
     * @return the property of that name, created on first access
     */
    public ModelProperty getProperty(String name) {
        return properties.computeIfAbsent(name, ModelProperty::new);
    }

    /**
     * @return the properties accessed or set so far, by name
     */
    public Map<String, ModelProperty> getProperties() {
        return properties;
    }
}
