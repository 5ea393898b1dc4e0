/*
 * Selects whether a stream writes a JSON array of records or one object.
 */
package com.garnolor.dqc.tasks.io.json.writer;

public enum EJsonType {
    ARRAY,
    OBJECT
}
