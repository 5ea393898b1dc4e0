/*
 * Fans each error record and each finish call out to every wrapped IErrorWriter in array order.
 */
package com.garnolor.dqc.io.jdbc.writer;

import com.garnolor.dqc.commons.util.AssertUtil;

/**
 * Writes error records to multiple outputs at the same time.
 * 
 * 
 */
public class CompositeErrorWriter implements IErrorWriter {

    private final IErrorWriter[] writers;
    
    public CompositeErrorWriter(IErrorWriter[] outputs) {
        super();
        // Rejects a null array and any null entry up front, so the loops below need no null
        // checks.
        AssertUtil.assertNotNull(outputs, "writers must not be null");
        AssertUtil.assertNoNullInArray(outputs, "writers must not be null");
        this.writers = outputs;
    }

    @Override
    public void addRecord(Object rec, String cause) {
        for (int i = 0; i < writers.length; i++) {
            writers[i].addRecord(rec, cause);
        }
    }

    @Override
    public void finish() {
        for (int i = 0; i < writers.length; i++) {
            writers[i].finish();
        }
    }

}
