package com.garnolor.dqc.tasks.hadoop.io.hbase;

import com.garnolor.dqc.tasks.common.parse.DataFormatParameters;

import org.apache.hadoop.hbase.util.Bytes;

/**
 * HBase column defines HBase column.
 * <p>
 * It contains HBase column metadata and conversion from / to HBase for datatype. It could be to convert to bytes with
 * binding pair to convert data  between HBase and runtime model.
 */
public class HBaseColumn extends HBaseData {

    private final byte[] bytesFamily;
    private final byte[] bytesQualifier;

    /**
     * Family and qualifier bytes are encoded once here, so reads and writes reuse the same arrays.
     */
    public HBaseColumn(HBaseColumnInfo column, DataFormatParameters dfp) {
        super(column, dfp);
        this.bytesFamily = Bytes.toBytes(column.getFamily());
        this.bytesQualifier = Bytes.toBytes(column.getQualifier());
    }

    public HBaseColumnInfo getColumn() {
        // The cast holds because this constructor only accepts HBaseColumnInfo.
        return (HBaseColumnInfo) info;
    }

    public byte[] getBytesFamily() {
        return bytesFamily;
    }

    public byte[] getBytesQualifier() {
        return bytesQualifier;
    }

}
