package com.garnolor.dqc.tasks.hadoop.io.hbase;

import com.garnolor.dqc.model.elements.data.IRecord;

/**
 * Pair of corresponding bindings in DQ record and columns in HBase record.
 */
public interface IBindingPairInstance {

    /**
     * Reads the value from HBase record.
     *
     * @param hRec HBase record
     * @return value from field
     */
    public Object hGet(IHBaseRecord hRec);

    /**
     * Writes the value to HBase record.
     *
     * @param hRec  HBase record
     * @param value value to set
     */
    public void hSet(IHBaseRecord hRec, Object value);

    /**
     * Reads the value from DQ record.
     *
     * @param rec DQ record
     * @return value from field
     */
    public Object get(IRecord rec);

    /**
     * Writes the value to DQ record.
     *
     * @param rec   DQ record
     * @param value value to set
     */
    public void set(IRecord rec, Object value);

}
