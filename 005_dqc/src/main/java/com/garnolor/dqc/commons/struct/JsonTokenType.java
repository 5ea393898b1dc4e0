/*
 * Kinds of JSON parser token, each with a one-character symbol returned by asString.
 */
package com.garnolor.dqc.commons.struct;

public enum JsonTokenType {
    OBJECT_START("{"),
    OBJECT_END("}"),
    ARRAY_START("["),
    ARRAY_END("]"),
    FIELD("F"),
    VALUE("V");

    private final String str;

    JsonTokenType(String str) {
        this.str = str;
    }
    
    public String asString() {
        return str;
    }

}
