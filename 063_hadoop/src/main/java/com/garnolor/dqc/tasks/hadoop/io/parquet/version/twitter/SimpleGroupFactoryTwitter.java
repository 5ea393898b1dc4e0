/*
 * Creates empty Group records for one fixed schema and returns each wrapped as an IGroup, ready
 * for typed adds and for ParquetWriterTwitter.write. Each instance builds its own library factory.
 */
package com.garnolor.dqc.tasks.hadoop.io.parquet.version.twitter;

import com.garnolor.dqc.tasks.hadoop.io.parquet.version.IGroup;
import com.garnolor.dqc.tasks.hadoop.io.parquet.version.ISimpleGroupFactory;

import parquet.example.data.simple.SimpleGroupFactory;
import parquet.schema.MessageType;

public class SimpleGroupFactoryTwitter implements ISimpleGroupFactory {

    private final SimpleGroupFactory factory;

    public SimpleGroupFactoryTwitter(MessageType schema) {
        this.factory = new SimpleGroupFactory(schema);
    }

    @Override
    public IGroup newGroup() {
        return new GroupTwitter(factory.newGroup());
    }
}
