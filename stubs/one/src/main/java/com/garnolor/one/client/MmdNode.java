/*
 * Stand-in for the maker's metadata platform client (metadata connection), which cannot be had.
 */
package com.garnolor.one.client;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A metadata entity type: its name, properties and the entity types derived from it.
 */
public class MmdNode {

    private final EntityStore store;
    private final String name;
    private final List<MmdProperty> properties;
    private final List<String> subEntityNames;

    MmdNode(EntityStore store, String name, List<MmdProperty> properties, List<String> subEntityNames) {
        this.store = store;
        this.name = name;
        this.properties = properties;
        this.subEntityNames = subEntityNames;
    }

    public String getName() {
        return name;
    }

    /**
     * @return a new list of the properties on each call
     */
    public Collection<MmdProperty> getProperties() {
        return new ArrayList<>(properties);
    }

    /**
     * @return the direct sub-entities
     */
    public Collection<MmdNode> subEntities() {
        List<MmdNode> nodes = new ArrayList<>();
        for (String sub : subEntityNames) {
            MmdNode node = store.getEntity(sub);
            if (node != null) {
                nodes.add(node);
            }
        }
        return nodes;
    }

    MmdProperty getProperty(String propertyName) {
        for (MmdProperty p : properties) {
            if (p.getName().equals(propertyName)) {
                return p;
            }
        }
        return null;
    }
}
