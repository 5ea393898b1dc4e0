/*
 * Three named options for handling duplicates: ACCEPT, OMIT and FIRST.
 */
package com.garnolor.dqc.tasks.common.data.table;

public enum DuplicityHandleType {
    ACCEPT, OMIT, FIRST
}
