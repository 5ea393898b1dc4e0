package com.garnolor.dqc.commons.struct;

import java.util.Date;

/**
 * Wrapper for simple values within {@link StructElement}.
 */
public class StructSimple extends StructElement {

    /**
     * Shared instance; copy() gives a separate object.
     */
    public static final StructSimple NULL = new StructSimple(StructValueType.NULL, null);

    private StructValueType valueType;
    private Object value;

    /**
     * Full-params constructor.
     *
     * @param valueType type of simple value
     * @param value     value instance
     */
    public StructSimple(final StructValueType valueType, final Object value) {
        // Type and value are stored as given, with no check that the value's class matches the
        // type.
        this.valueType = valueType;
        this.value = value;
    }

    /**
     * Creates {@link StructSimple} value from different built-in data types.
     *
     * @param value value instance
     */
    public StructSimple(final Object value) {
        // CommonNumber is tested before Number so an existing CommonNumber is kept as is. Other
        // Number subtypes are converted with CommonNumber.valueOf. Date subclasses become
        // DATETIME, and anything not matched becomes UNKNOWN.
        if (value == null) {
            this.valueType = StructValueType.NULL;
            this.value = null;
        } else if (value instanceof String) {
            this.valueType = StructValueType.STRING;
            this.value = value;
        } else if (value instanceof CommonNumber) {
            this.valueType = StructValueType.NUMBER;
            this.value = value;
        } else if (value instanceof Number) {
            this.valueType = StructValueType.NUMBER;
            this.value = CommonNumber.valueOf((Number) value);
        } else if (value instanceof Boolean) {
            this.valueType = StructValueType.BOOLEAN;
            this.value = value;
        } else if (value instanceof Date) {
            this.valueType = StructValueType.DATETIME;
            this.value = value;
        } else {
            this.valueType = StructValueType.UNKNOWN;
            this.value = value;
        }
    }

    /**
     * Returns true.
     */
    @Override
    public boolean isSimple() {
        return true;
    }

    @Override
    public StructSimple getAsSimple() {
        return this;
    }

    @Override
    public ElementType getType() {
        return ElementType.SIMPLE;
    }

    @Override
    public StructElement copy() {
        // Shallow copy: the value reference is shared.
        return new StructSimple(this.valueType, this.value);
    }

    /**
     * Returns type of this simple data value.
     */
    public StructValueType getValueType() {
        return this.valueType;
    }

    /**
     * Checks if this value holds native null reference.
     */
    public boolean isNull() {
        return (this.value == null);
    }

    /**
     * Returns the value itself.
     */
    public Object getValue() {
        return this.value;
    }

    /**
     * Returns the value as a String or null if null is stored.
     *
     * @throws ClassCastException if incompatible type is stored
     */
    public String getAsString() {
        return getAs(StructValueType.STRING);
    }

    /**
     * Returns the value as a Boolean or null if null is stored.
     *
     * @throws ClassCastException if incompatible type is stored
     */
    public Boolean getAsBoolean() {
        return getAs(StructValueType.BOOLEAN);
    }

    /**
     * Returns the value as a CommonNumber or null if null is stored.
     *
     * @throws ClassCastException if incompatible type is stored
     */
    public CommonNumber getAsNumber() {
        return getAs(StructValueType.NUMBER);
    }

    /**
     * Returns the value as a Date or null if null is stored.
     *
     * @throws ClassCastException if incompatible type is stored
     */
    public java.util.Date getAsDate() {
        return getAs(StructValueType.DATETIME);
    }

    /**
     * Helper method for value getters.
     */
    @SuppressWarnings("unchecked")
    private <T> T getAs(final StructValueType type) {
        // A null value passes for any requested type. A non-null value needs an exact valueType
        // match, so a String stored as UNKNOWN makes getAsString throw.
        if (this.value != null && this.valueType != type) {
            throw new ClassCastException("cannot get " + this.value.getClass().getName() + " as " + type);
        }
        // Unchecked: the real cast happens at the caller's return type and relies on valueType
        // matching the value's class.
        return (T) this.value;
    }

    @Override
    protected boolean equalsImpl(final Object obj) {
        if (obj instanceof StructSimple) {
            StructSimple o = (StructSimple) obj;
            // The type takes part in equality, so (STRING, "a") and (UNKNOWN, "a") differ.
            return (this.valueType == o.valueType &&
                    (value == null ? o.value == null : value.equals(o.value)));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Combines the same two fields as equalsImpl, which keeps hashCode consistent with
        // equality.
        return this.valueType.hashCode() * 31 + (value == null ? 0 : value.hashCode());
    }

    @Override
    public String toString() {
        if (this.value == null) {
            return "null";
        }

        // Strings are quoted so that the output reads like JSON.
        if (this.value instanceof String) {
            return JsonUtil.quote((String) this.value);
        }

        if (this.value instanceof Boolean) {
            return ((Boolean) this.value).booleanValue() ? "true" : "false";
        }

        return this.value.toString();
    }
}
