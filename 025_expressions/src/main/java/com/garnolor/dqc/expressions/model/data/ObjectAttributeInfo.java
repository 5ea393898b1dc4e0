package com.garnolor.dqc.expressions.model.data;

import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;

/**
 * Description of one attribute (column) of an object format: its name, type and optional
 * description.
 */
public class ObjectAttributeInfo {
    private final String name;
    private final RuntimeDataType type;
    /**
     * May be null; the two-argument constructor passes null.
     */
    private final String desc;

    /**
     * Creates attribute info without description.
     *
     * @param name attribute name
     * @param type attribute type
     */
    public ObjectAttributeInfo(String name, RuntimeDataType type) {
        this(name, type, null);
    }

    /**
     * Creates attribute info.
     *
     * @param name attribute name
     * @param type attribute type
     * @param desc attribute description, may be null
     */
    public ObjectAttributeInfo(String name, RuntimeDataType type, String desc) {
        this.name = name;
        this.type = type;
        this.desc = desc;
    }

    /**
     * Returns attribute name.
     */
    public String getName() {
        return name;
    }

    /**
     * Returns attribute type.
     */
    public RuntimeDataType getType() {
        return type;
    }

    /**
     * Returns attribute description; null when none was given.
     */
    public String getDesc() {
        return desc;
    }

    /**
     * Renders the attribute as name(type), as in format listings.
     */
    @Override
    public String toString() {
        // The description is left out; a null type prints as null.
        return name + "(" + type + ")";
    }
}
