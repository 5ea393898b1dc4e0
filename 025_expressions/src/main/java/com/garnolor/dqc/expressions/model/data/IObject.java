/*
 * A data record that can copy itself and report its format.
 */
package com.garnolor.dqc.expressions.model.data;

/**
 * Data representation.
 */
public interface IObject {

    public IObject createCopy();
    
    public IObjectFormat getRecordFormat();
}
