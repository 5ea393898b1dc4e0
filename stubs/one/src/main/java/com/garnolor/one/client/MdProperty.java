/*
 * Stand-in for the maker's metadata platform client (metadata connection), which cannot be had.
 */
package com.garnolor.one.client;

/**
 * The value of one property of a node.
 */
public class MdProperty {

    private final MmdProperty meta;
    private final Object simpleValue;
    private final IdWithHcn reference;

    MdProperty(MmdProperty meta, Object simpleValue, IdWithHcn reference) {
        this.meta = meta;
        this.simpleValue = simpleValue;
        this.reference = reference;
    }

    public MmdProperty getMeta() {
        return meta;
    }

    /**
     * @return the value of a scalar property (String, Integer, Long, Double, Boolean, or Date for timestamps)
     */
    public Object getSimpleValue() {
        return simpleValue;
    }

    /**
     * @return the id of the referenced node, or null
     */
    public IdWithHcn getReference() {
        return reference;
    }
}
