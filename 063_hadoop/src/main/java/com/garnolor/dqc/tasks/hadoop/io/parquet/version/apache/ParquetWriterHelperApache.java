/*
 * Implements IParquetWriterHelper on the Apache Parquet library. Job-level sizes and codec go to
 * the static setters of ParquetOutputFormat. The record format goes through
 * ParquetWriterOutputFormat into the job configuration, where RecordWritableSupportApache reads it
 * back inside tasks. Direct writing builds a MessageType with createSchemaInt and feeds it to a
 * group factory and a writer. The static cast methods translate local enums by constant name and
 * unwrap local schemas, so they accept only MessageTypeApache schemas and names that exist in both
 * enums.
 */
package com.garnolor.dqc.tasks.hadoop.io.parquet.version.apache;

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
import org.apache.parquet.hadoop.ParquetOutputFormat;
import org.apache.parquet.hadoop.util.ContextUtil;
import org.apache.parquet.schema.MessageType;
import org.apache.parquet.schema.OriginalType;
import org.apache.parquet.schema.PrimitiveType;
import org.apache.parquet.schema.Type;

public class ParquetWriterHelperApache implements IParquetWriterHelper {
    @Override
    public void setBlockSize(Job job, int blockSize) {
        ParquetOutputFormat.setBlockSize(job, blockSize);
    }

    @Override
    public void setPageSize(Job job, int pageSize) {
        ParquetOutputFormat.setPageSize(job, pageSize);
    }

    @Override
    public void setCompression(Job job, CompressionCodecName compression) {
        // The local codec is mapped to the Parquet codec by name; for example, SNAPPY becomes
        // Parquet SNAPPY.
        ParquetOutputFormat.setCompression(job, cast(compression));
    }

    @Override
    public void setOutputFormat(Job job, IRecordFormat format) {
        // ContextUtil.getConfiguration gives the job's Configuration. The format stored there is
        // what writer tasks rebuild the schema from.
        ParquetWriterOutputFormat.setFormat(format, ContextUtil.getConfiguration(job));
    }

    @Override
    public IRecordFormat getOutputFormat(Job job) {
        return ParquetWriterOutputFormat.getFormat(ContextUtil.getConfiguration(job));
    }

    @Override
    public FileOutputFormat<Void, RecordWritable> createParquetOutputFormat() {
        // A new format is made on every call. Its write support builds the schema from the format
        // set by setOutputFormat, so that setting has to be in place before the job writes.
        return new ParquetOutputFormatApache();
    }

    @Override
    public IMessageType createSchema(String name, IRecordFormat format) {
        return new MessageTypeApache(createSchemaInt(name, format));
    }

    @Override
    public ISimpleGroupFactory createSimpleGroupFactory(IMessageType schema) {
        return new SimpleGroupFactoryApache(cast(schema));
    }

    @Override
    public IParquetWriter createParquetWriter(Path path, Configuration conf, IMessageType schema, CompressionCodecName compression, int blockSize, int pageSize) throws IOException {
        return new ParquetWriterApache(path, conf, cast(schema), cast(compression), blockSize, pageSize);
    }

    /**
     * Also called by RecordWritableSupportApache in init, so job output and direct writes get the
     * same schema for a given format.
     */
    public static MessageType createSchemaInt(String name, IRecordFormat format) {
        List<Type> fields = new ArrayList<>();

        // Field order follows column order. This matters because groups are filled by field index,
        // so column 0 becomes field 0.
        for (ColumnInfo col : format.getColumns()) {
            // ParquetUtils picks the physical type from the column's data type enum. cast then
            // maps it to the Parquet enum by name.
            PrimitiveType.PrimitiveTypeName typeName = cast(ParquetUtils.getPrimitiveTypeName(col.getType().toEnum()));
            // String columns get the UTF8 annotation so that readers see text; all other columns
            // carry no annotation.
            OriginalType originalType = col.getType().isString() ? OriginalType.UTF8 : null;
            // Every field is OPTIONAL, so a record may leave a column without a value. For
            // example, columns id and name give two optional fields, with only name annotated UTF8
            // if it is a string.
            fields.add(new PrimitiveType(Type.Repetition.OPTIONAL, typeName, col.getName(), originalType));
        }

        return new MessageType(name, fields);
    }

    public static MessageType cast(IMessageType schema) {
        // Throws ClassCastException for any IMessageType not made by MessageTypeApache.
        return ((MessageTypeApache)schema).unwrap();
    }

    public static org.apache.parquet.hadoop.metadata.CompressionCodecName cast(CompressionCodecName compression) {
        // valueOf throws IllegalArgumentException if Parquet has no codec of that name.
        return org.apache.parquet.hadoop.metadata.CompressionCodecName.valueOf(compression.name());
    }

    public static PrimitiveType.PrimitiveTypeName cast(PrimitiveTypeName typeName) {
        // Same name-based mapping; all eight local type names also exist in the Parquet enum.
        return PrimitiveType.PrimitiveTypeName.valueOf(typeName.name());
    }
}
