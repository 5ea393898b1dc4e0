/*
 * A named source of records, giving their format and whether it is input.
 */
package com.garnolor.dqc.expressions.model.data;

public interface IObjectSource {

    String getSourceIdentificationName();

    IObjectFormat getRecordFormat();

    boolean isInput();
}
