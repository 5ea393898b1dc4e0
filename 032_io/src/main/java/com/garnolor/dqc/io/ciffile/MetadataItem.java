/*
 * Holds one metadata entry: a key, a display name that may be null, a fixed type and a value. Only
 * the value can change, through the package-private setter used by Metadata.setMetadata.
 */
package com.garnolor.dqc.io.ciffile;

/**
 * Container for storing metadata items.
 *
 */
public class MetadataItem {

    private final String key;

    private final String name;

    private final MetadataType type;

    private Object value = null;

    public MetadataItem(String key, String name, MetadataType type) {
        this.key = key;
        this.name = name;
        this.type = type;
    }

    public MetadataItem(String key, String name, MetadataType type, Object value) {
        this(key, name, type);
        this.value = value;
    }

    public String getKey() {
        return this.key;
    }

    public String getName() {
        return this.name;
    }

    public MetadataType getType() {
        return this.type;
    }

    public Object getValue() {
        return this.value;
    }

    void setValue(Object value) {
        this.value = value;
    }
}
