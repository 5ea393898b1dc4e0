/*
 * Reads Parquet records one at a time as Group values and hands each out wrapped as
 * IGroupValueSource. The constructor opens the reader, read returns null once the input is
 * exhausted, and close releases it.
 */
package com.garnolor.dqc.tasks.hadoop.io.parquet.version.apache;

import com.garnolor.dqc.tasks.hadoop.io.parquet.version.IGroupValueSource;
import com.garnolor.dqc.tasks.hadoop.io.parquet.version.IParquetReader;

import java.io.IOException;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.Path;
import org.apache.parquet.example.data.Group;
import org.apache.parquet.hadoop.ParquetReader;
import org.apache.parquet.hadoop.example.GroupReadSupport;

public class ParquetReaderApache implements IParquetReader {
    private ParquetReader<Group> parquetReader;

    public ParquetReaderApache(Path path, Configuration conf) throws IOException {
        final ParquetReader.Builder<Group> builder = ParquetReader.builder(new GroupReadSupport(), path);
        // With a null configuration the builder keeps its own default instead of failing.
        if (conf != null) {
            builder.withConf(conf);
        }
        parquetReader = builder.build();
    }

    @Override
    public IGroupValueSource read() throws IOException {
        final Group group = parquetReader.read();
        // ParquetReader.read signals the end of input with null, which is passed through so
        // callers loop until null.
        if (group == null) {
            return null;
        }
        return new GroupValueSourceApache(group);
    }

    @Override
    public void close() throws IOException {
        parquetReader.close();
    }
}
