/*
 * Stand-in for the maker's metadata platform client (metadata connection), which cannot be had.
 */
package com.garnolor.one.client;

/**
 * The scalar type of a metadata property.
 */
public class ScalarType {

    /**
     * Scalar types the server knows.
     */
    public enum Type {
        STRING,
        INT,
        LONG,
        FLOAT,
        BOOLEAN,
        TIMESTAMP
    }

    private final Type type;

    public ScalarType(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }
}
