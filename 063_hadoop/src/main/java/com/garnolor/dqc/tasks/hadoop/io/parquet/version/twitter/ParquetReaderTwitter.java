/*
 * Reads Group records from a Parquet file one at a time and hands each out as an
 * IGroupValueSource. The file is opened in the constructor. read is called until it returns null,
 * and close then releases the file.
 */
package com.garnolor.dqc.tasks.hadoop.io.parquet.version.twitter;

import com.garnolor.dqc.tasks.hadoop.io.parquet.version.IGroupValueSource;
import com.garnolor.dqc.tasks.hadoop.io.parquet.version.IParquetReader;

import java.io.IOException;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.Path;

import parquet.example.data.Group;
import parquet.hadoop.ParquetReader;
import parquet.hadoop.example.GroupReadSupport;

public class ParquetReaderTwitter implements IParquetReader {

    private ParquetReader<Group> parquetReader;

    /**
     * A null conf skips withConf, so the builder keeps whatever configuration it started with
     * instead of failing.
     */
    public ParquetReaderTwitter(Path path, Configuration conf) throws IOException {
        ParquetReader.Builder<Group> builder = ParquetReader.builder(new GroupReadSupport(), path);
        if (conf != null) {
            builder.withConf(conf);
        }
        parquetReader = builder.build();

    }

    @Override
    public IGroupValueSource read() throws IOException {
        // A null result from the library reader marks the end of input. It is returned as null
        // rather than wrapped, so read loops can stop on it.
        Group group = parquetReader.read();
        if (group == null) {
            return null;
        }
        return new GroupValueSourceTwitter(group);
    }

    @Override
    public void close() throws IOException {
        parquetReader.close();

    }
}
