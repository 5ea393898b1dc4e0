package com.garnolor.dqc.tasks.hadoop.io.hbase;

import com.garnolor.dqc.model.elements.data.IRecord;

/**
 * Adds HBase specific API to {@link IRecord}.
 */
public interface IHBaseRecord extends IRecord {

    /**
     * Sets HBase identifier for this record.
     *
     * @param key key value
     */
    public void setKey(Object key);

    /**
     * Returns HBase identifier stored in this record.
     *
     * @return key value
     */
    public Object getKey();

}
