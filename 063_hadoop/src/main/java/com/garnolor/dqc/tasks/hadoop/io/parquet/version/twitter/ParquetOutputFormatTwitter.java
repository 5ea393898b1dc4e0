/*
 * A ParquetOutputFormat for RecordWritable values, whose conversion into Parquet records is done
 * by a fresh RecordWritableSupportTwitter.
 */
package com.garnolor.dqc.tasks.hadoop.io.parquet.version.twitter;

import com.garnolor.dqc.hadoop.data.RecordWritable;

import parquet.hadoop.ParquetOutputFormat;

public class ParquetOutputFormatTwitter extends ParquetOutputFormat<RecordWritable> {

    public ParquetOutputFormatTwitter() {
        super(new RecordWritableSupportTwitter());
    }
}
