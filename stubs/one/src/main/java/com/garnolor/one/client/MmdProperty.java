/*
 * Stand-in for the maker's metadata platform client (metadata connection), which cannot be had.
 */
package com.garnolor.one.client;

/**
 * A property of a metadata entity: a scalar, a reference to another node, or an embedded (single or array) object
 * of another entity type.
 */
public class MmdProperty {

    private final EntityStore store;
    private final String name;
    private final ScalarType scalarType;
    private final boolean reference;
    private final boolean array;
    private final String objectTypeName;

    MmdProperty(EntityStore store, String name, ScalarType scalarType, boolean reference, boolean array, String objectTypeName) {
        this.store = store;
        this.name = name;
        this.scalarType = scalarType;
        this.reference = reference;
        this.array = array;
        this.objectTypeName = objectTypeName;
    }

    public String getName() {
        return name;
    }

    /**
     * @return the scalar type, or null for references and embedded objects
     */
    public ScalarType scalarType() {
        return scalarType;
    }

    public boolean reference() {
        return reference;
    }

    public boolean array() {
        return array;
    }

    /**
     * @return the entity of an embedded property, or null
     */
    public MmdNode objectType() {
        return objectTypeName == null ? null : store.getEntity(objectTypeName);
    }
}
