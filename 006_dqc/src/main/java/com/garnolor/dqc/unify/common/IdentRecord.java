package com.garnolor.dqc.unify.common;

import com.garnolor.dqc.model.elements.data.IRecord;

/**
 * Contains one record together with its primary key (might be null).
 * The input flag marks records created without a primary key.
 */
public class IdentRecord {
    private final String pk;
    private final IRecord record;
    private final boolean input;

    public IdentRecord(String pk, IRecord record) {
        this.pk = pk;
        this.record = record;
        this.input = false;
    }

    public IdentRecord(IRecord record) {
        this.pk = null;
        this.record = record;
        this.input = true;
    }

    public String getPk() {
        return pk;
    }

    public IRecord getRecord() {
        return record;
    }

    public boolean isInput() {
        return input;
    }

    /**
     * Records built without a primary key report 7, keyed records report 4; toString passes this
     * value to IncrementalStatus with the dirty flag off.
     */
    public int getIncrstat() {
        return input ? 7 : 4;
    }

    @Override
    public String toString() {
        return pk + ":" + IncrementalStatus.getStatusFlag(false, getIncrstat()) + record.toString();
    }

}
