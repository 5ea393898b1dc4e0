/*
 * Creates Parquet readers, writers, schemas and group factories for one Hadoop path, using the
 * Apache wrapper classes. Settings arrive as a map of strings and are copied into a fresh
 * Configuration on each reader or writer call. Hadoop3ParquetResourceHelperProvider creates this
 * class reflectively through its own class loader. Reader and writer construction run with the
 * thread context class loader pointed at the loader of this class.
 */
package com.garnolor.dqc.tasks.hadoop.io.parquet;

import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.tasks.hadoop.io.parquet.version.CompressionCodecName;
import com.garnolor.dqc.tasks.hadoop.io.parquet.version.IMessageType;
import com.garnolor.dqc.tasks.hadoop.io.parquet.version.IParquetReader;
import com.garnolor.dqc.tasks.hadoop.io.parquet.version.IParquetResourceHelper;
import com.garnolor.dqc.tasks.hadoop.io.parquet.version.IParquetWriter;
import com.garnolor.dqc.tasks.hadoop.io.parquet.version.ISimpleGroupFactory;
import com.garnolor.dqc.tasks.hadoop.io.parquet.version.apache.MessageTypeApache;
import com.garnolor.dqc.tasks.hadoop.io.parquet.version.apache.ParquetReaderApache;
import com.garnolor.dqc.tasks.hadoop.io.parquet.version.apache.ParquetWriterApache;
import com.garnolor.dqc.tasks.hadoop.io.parquet.version.apache.ParquetWriterHelperApache;
import com.garnolor.dqc.tasks.hadoop.io.parquet.version.apache.SimpleGroupFactoryApache;

import java.io.IOException;
import java.util.Map;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.Path;

public class Hadoop3ParquetResourceHelper implements IParquetResourceHelper {
    private final Map<String, String> conf;
    private final String hadoopPath;

    public Hadoop3ParquetResourceHelper(final Map<String, String> conf, final String hadoopPath) {
        this.conf = conf;
        this.hadoopPath = hadoopPath;
    }

    @Override
    public IParquetReader createParquetReader() throws IOException {
        final Thread currentThread = Thread.currentThread();
        final ClassLoader prevClassLoader = currentThread.getContextClassLoader();
        // While the reader is built, lookups through the context class loader resolve from the
        // loader that loaded this class. The finally block restores the previous loader even when
        // construction throws.
        currentThread.setContextClassLoader(getClass().getClassLoader());
        try {
            return new ParquetReaderApache(new Path(hadoopPath), createConf());
        } finally {
            currentThread.setContextClassLoader(prevClassLoader);
        }
    }

    /**
     * Unlike the reader and writer calls, schema and group factory creation leave the context
     * class loader unchanged.
     */
    public IMessageType createSchema(final String name, final IRecordFormat format) {
        return new MessageTypeApache(ParquetWriterHelperApache.createSchemaInt(name, format));
    }

    public ISimpleGroupFactory createSimpleGroupFactory(final IMessageType schema) {
        return new SimpleGroupFactoryApache(ParquetWriterHelperApache.cast(schema));
    }

    /**
     * The codec is cast to the Apache type, and the block and page sizes are passed through
     * unchanged.
     */
    public IParquetWriter createParquetWriter(final IMessageType schema, final CompressionCodecName compression, final int blockSize, final int pageSize) throws IOException {
        final Thread currentThread = Thread.currentThread();
        final ClassLoader prevClassLoader = currentThread.getContextClassLoader();
        currentThread.setContextClassLoader(getClass().getClassLoader());
        try {
            return new ParquetWriterApache(new Path(this.hadoopPath), createConf(), ParquetWriterHelperApache.cast(schema), ParquetWriterHelperApache.cast(compression), blockSize, pageSize);
        } finally {
            currentThread.setContextClassLoader(prevClassLoader);
        }
    }

    private Configuration createConf() {
        // Passing false skips Hadoop's default resource files, so only the entries from the map
        // take effect.
        final Configuration configuration = new Configuration(false);
        conf.forEach((name, value) -> configuration.set(name, value));
        return configuration;
    }
}
