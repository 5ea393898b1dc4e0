/*
 * Creates empty Parquet groups for one schema and wraps each one in GroupApache, the type that
 * ParquetWriterApache.write expects. The underlying factory is built once in the constructor and
 * reused for every newGroup call.
 */
package com.garnolor.dqc.tasks.hadoop.io.parquet.version.apache;

import com.garnolor.dqc.tasks.hadoop.io.parquet.version.IGroup;
import com.garnolor.dqc.tasks.hadoop.io.parquet.version.ISimpleGroupFactory;

import org.apache.parquet.example.data.simple.SimpleGroupFactory;
import org.apache.parquet.schema.MessageType;

public class SimpleGroupFactoryApache implements ISimpleGroupFactory {
    private final SimpleGroupFactory factory;

    public SimpleGroupFactoryApache(MessageType schema) {
        this.factory = new SimpleGroupFactory(schema);
    }

    @Override
    public IGroup newGroup() {
        return new GroupApache(factory.newGroup());
    }
}
