/*
 * Lists the kinds of value a text column can be declared to hold.
 */
package com.garnolor.dqc.commons.metadata;

public enum DataType {

    STRING,
    BOOLEAN,
    INTEGER,
    BIG_INTEGER,
    FLOAT,
    DATETIME,
    DAY

}
