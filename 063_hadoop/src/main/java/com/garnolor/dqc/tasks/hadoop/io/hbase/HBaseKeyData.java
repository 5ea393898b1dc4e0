package com.garnolor.dqc.tasks.hadoop.io.hbase;

import com.garnolor.dqc.tasks.common.parse.DataFormatParameters;

/**
 * Helper methods to support HBase row key conversion.
 */
public class HBaseKeyData extends HBaseData {
    
    public HBaseKeyData(HBaseDataInfo info, DataFormatParameters dfp) {
        super(info, dfp);
    }

    /**
     * Returns object key value from HBase binary representation.
     *
     * @param bytes HBase binary value
     * @return object key value
     */
    @Override
    public Object fromBytes(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        return super.fromBytes(bytes);
    }

    /**
     * Return object key as HBase binary value.
     *
     * @param value key value
     * @return HBase binary key value, or null for an empty key
     */
    @Override
    public byte[] toBytes(Object value) {
        if (value == null) {
            return null;
        }
        byte[] key = super.toBytes(value);
        // An empty formatted key is treated as null, because HBase rows cannot have an empty key.
        // Callers such as createGet and put reject it by asserting not null.
        if (key == null || key.length == 0) {
            return null;
        }
        return key;
    }
}
