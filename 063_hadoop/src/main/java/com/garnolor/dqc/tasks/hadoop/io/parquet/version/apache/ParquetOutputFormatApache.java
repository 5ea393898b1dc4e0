/*
 * A Parquet output format for RecordWritable values, writing through RecordWritableSupportApache,
 * which takes its record format from the job configuration.
 */
package com.garnolor.dqc.tasks.hadoop.io.parquet.version.apache;

import com.garnolor.dqc.hadoop.data.RecordWritable;

import org.apache.parquet.hadoop.ParquetOutputFormat;

public class ParquetOutputFormatApache extends ParquetOutputFormat<RecordWritable> {
    public ParquetOutputFormatApache() {
        super(new RecordWritableSupportApache());
    }
}
