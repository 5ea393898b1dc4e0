/*
 * Configures Parquet output for MapReduce jobs and builds schemas, group factories and single-file
 * writers on the library's writing API. Block size, page size and compression go through
 * ParquetOutputFormat's static setters. The record format is stored in the job configuration
 * through ParquetWriterOutputFormat, and RecordWritableSupportTwitter reads it back from there.
 * The cast helpers convert this program's schema and compression values into library values,
 * either by unwrapping the adapter or by matching enum constant names.
 */
package com.garnolor.dqc.tasks.hadoop.io.parquet.version.twitter;

import com.garnolor.dqc.hadoop.data.RecordWritable;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.tasks.hadoop.io.parquet.ParquetUtils;
import com.garnolor.dqc.tasks.hadoop.io.parquet.version.CompressionCodecName;
import com.garnolor.dqc.tasks.hadoop.io.parquet.version.IMessageType;
import com.garnolor.dqc.tasks.hadoop.io.parquet.version.IParquetWriter;
import com.garnolor.dqc.tasks.hadoop.io.parquet.version.IParquetWriterHelper;
import com.garnolor.dqc.tasks.hadoop.io.parquet.version.ISimpleGroupFactory;
import com.garnolor.dqc.tasks.hadoop.io.parquet.version.PrimitiveTypeName;
import com.garnolor.dqc.tasks.hadoop.io.parquet.writer.ParquetWriterOutputFormat;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.mapreduce.Job;
import org.apache.hadoop.mapreduce.lib.output.FileOutputFormat;

import parquet.hadoop.ParquetOutputFormat;
import parquet.hadoop.util.ContextUtil;
import parquet.schema.MessageType;
import parquet.schema.OriginalType;
import parquet.schema.PrimitiveType;
import parquet.schema.Type;

public class ParquetWriterHelperTwitter implements IParquetWriterHelper {

    @Override
    public void setBlockSize(Job job, int blockSize) {
        ParquetOutputFormat.setBlockSize(job, blockSize);
    }

    @Override
    public void setPageSize(Job job, int pageSize) {
        ParquetOutputFormat.setPageSize(job, pageSize);
    }

    /**
     * The compression value must have a constant of the same name in the library enum, otherwise
     * the cast throws IllegalArgumentException.
     */
    @Override
    public void setCompression(Job job, CompressionCodecName compression) {
        ParquetOutputFormat.setCompression(job, cast(compression));
    }

    /**
     * Store the format before the job writes. RecordWritableSupportTwitter.init rebuilds both the
     * schema and the column types from this stored format.
     */
    @Override
    public void setOutputFormat(Job job, IRecordFormat format) {
        ParquetWriterOutputFormat.setFormat(format, ContextUtil.getConfiguration(job));
    }

    @Override
    public IRecordFormat getOutputFormat(Job job) {
        return ParquetWriterOutputFormat.getFormat(ContextUtil.getConfiguration(job));
    }

    @Override
    public FileOutputFormat<Void, RecordWritable> createParquetOutputFormat() {
        return new ParquetOutputFormatTwitter();
    }

    @Override
    public IMessageType createSchema(String name, IRecordFormat format) {
        return new MessageTypeTwitter(createSchemaInt(name, format));
    }

    /**
     * The schema must be one produced by createSchema here, because cast assumes a
     * MessageTypeTwitter and throws ClassCastException for any other implementation.
     */
    @Override
    public ISimpleGroupFactory createSimpleGroupFactory(IMessageType schema) {
        return new SimpleGroupFactoryTwitter(cast(schema));
    }

    @Override
    public IParquetWriter createParquetWriter(Path path, Configuration conf, IMessageType schema, CompressionCodecName compression, int blockSize, int pageSize) throws IOException {
        return new ParquetWriterTwitter(path, conf, cast(schema), cast(compression), blockSize, pageSize);
    }

    /**
     * Builds a flat schema with one primitive field per column, in column order, so field index i
     * matches column i, which is what RecordWritableSupportTwitter depends on. For example, a
     * format with columns id and name yields a two-field schema: id with the primitive type that
     * ParquetUtils maps its type to, then name with a UTF8 annotation if name is a string column.
     */
    public static MessageType createSchemaInt(String name, IRecordFormat format) {
        List<Type> fields = new ArrayList<>();
        for (ColumnInfo col : format.getColumns()) {
            PrimitiveType.PrimitiveTypeName typeName = cast(ParquetUtils.getPrimitiveTypeName(col.getType().toEnum()));
            // Only string columns get the UTF8 annotation; every other column stays an unannotated
            // primitive.
            OriginalType originalType = col.getType().isString() ? OriginalType.UTF8 : null;
            // Each field is OPTIONAL, which lets a record carry no value for a column.
            fields.add(new PrimitiveType(Type.Repetition.OPTIONAL, typeName, col.getName(), originalType));
        }
        return new MessageType(name, fields);
    }

    public static MessageType cast(IMessageType schema) {
        // Throws ClassCastException for any IMessageType that is not a MessageTypeTwitter.
        return ((MessageTypeTwitter) schema).unwrap();
    }

    /**
     * Converts by constant name and throws IllegalArgumentException when the two enums do not
     * share that name.
     */
    public static parquet.hadoop.metadata.CompressionCodecName cast(CompressionCodecName compression) {
        return parquet.hadoop.metadata.CompressionCodecName.valueOf(compression.name());
    }

    /**
     * Same name-based conversion as the compression cast; a primitive type name missing from the
     * library enum throws IllegalArgumentException.
     */
    public static PrimitiveType.PrimitiveTypeName cast(PrimitiveTypeName typeName) {
        return PrimitiveType.PrimitiveTypeName.valueOf(typeName.name());
    }
}
