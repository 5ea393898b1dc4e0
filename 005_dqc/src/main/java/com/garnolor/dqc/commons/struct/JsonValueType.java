/*
 * Kinds of JSON scalar value carried by a VALUE token.
 */
package com.garnolor.dqc.commons.struct;

public enum JsonValueType {
    NULL,
    STRING,
    BOOLEAN,
    NUMBER
}
