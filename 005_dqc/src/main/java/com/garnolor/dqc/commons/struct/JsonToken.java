/*
 * Immutable token passed from the JSON parser to its consumer: a token type and, for values, a
 * value type and the value itself. Structural tokens and common values are shared constants; other
 * tokens are built with the public constructor.
 */
package com.garnolor.dqc.commons.struct;

public class JsonToken {

    private final JsonTokenType type;
    private final JsonValueType valueType;
    private final Object value;

    public static final JsonToken OBJECT_START = new JsonToken(JsonTokenType.OBJECT_START);
    public static final JsonToken OBJECT_END = new JsonToken(JsonTokenType.OBJECT_END);
    public static final JsonToken ARRAY_START = new JsonToken(JsonTokenType.ARRAY_START);
    public static final JsonToken ARRAY_END = new JsonToken(JsonTokenType.ARRAY_END);

    public static final JsonToken NULL = new JsonToken(JsonTokenType.VALUE, JsonValueType.NULL, null);
    public static final JsonToken TRUE = new JsonToken(JsonTokenType.VALUE, JsonValueType.BOOLEAN, Boolean.TRUE);
    public static final JsonToken FALSE = new JsonToken(JsonTokenType.VALUE, JsonValueType.BOOLEAN, Boolean.FALSE);
    public static final JsonToken ZERO = new JsonToken(JsonTokenType.VALUE, JsonValueType.NUMBER, CommonNumber.ZERO);
    public static final JsonToken ONE = new JsonToken(JsonTokenType.VALUE, JsonValueType.NUMBER, CommonNumber.ONE);

    /**
     * Structural tokens carry no value type or value.
     */
    private JsonToken(JsonTokenType type) {
        this.type = type;
        this.valueType = null;
        this.value = null;

    }

    public JsonToken(JsonTokenType type, JsonValueType valueType, Object value) {
        this.type = type;
        this.valueType = valueType;
        this.value = value;
    }

    public JsonTokenType getType() {
        return type;
    }

    public JsonValueType getValueType() {
        return valueType;
    }

    public Object getValue() {
        return value;
    }

    public String asString() {
        // Values print through String.valueOf, so a null value gives "null"; other types print
        // their one-character symbol.
        return type == JsonTokenType.VALUE ? String.valueOf(value) : type.asString();
    }

    @Override
    public String toString() {
        // Appends the value's simple class name, e.g. "VALUE: 5/CommonNumber".
        if (type == JsonTokenType.VALUE)
            return type.name() + ": " + value + (value == null ? "" : ("/" + value.getClass().getSimpleName()));
        // FIELD tokens hold the field name as their value.
        if (type == JsonTokenType.FIELD)
            return type.name() + ": " + value;
        return type.name();
    }

}
