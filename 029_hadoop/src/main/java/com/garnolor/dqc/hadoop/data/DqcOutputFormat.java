/*
 * Writes job output as delimited text files, one line per record. The driver stores a serialized
 * RowSchema and, optionally, an input record format in the Configuration through setSchema, and
 * this must happen before tasks start. Each task's Writer reads them back, builds a RecordParser
 * and a CsvWriter, writes an optional header, and then formats the data of each RecordWritable
 * into one line. When setSaveMetadata enabled it, closing the writer also writes a hidden metadata
 * file, built from the schema, next to the output file.
 */
package com.garnolor.dqc.hadoop.data;

import com.garnolor.dqc.commons.type.util.DataTypeUtil;
import com.garnolor.dqc.commons.util.reflect.ReflectionException;
import com.garnolor.dqc.hadoop.DqcUtils;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecordFormat;

import java.io.IOException;
import java.io.OutputStream;
import java.text.NumberFormat;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.io.Writable;
import org.apache.hadoop.io.compress.CompressionCodec;
import org.apache.hadoop.io.compress.GzipCodec;
import org.apache.hadoop.mapreduce.RecordWriter;
import org.apache.hadoop.mapreduce.TaskAttemptContext;
import org.apache.hadoop.mapreduce.lib.output.FileOutputFormat;
import org.apache.hadoop.util.ReflectionUtils;
import org.xml.sax.SAXException;

public class DqcOutputFormat extends FileOutputFormat<Writable,RecordWritable> {

    private static final NumberFormat NF = NumberFormat.getInstance();

    static {
        // With no grouping and at least four integer digits, the number 7 formats as "0007" and
        // 12345 formats as "12345".
        NF.setGroupingUsed(false);
        NF.setMinimumIntegerDigits(4);
    }

    /**
     * The keys are prefixed with the class name so they do not clash with other properties in a
     * shared Configuration.
     */
    private static final String SCHEMA = DqcOutputFormat.class.getName() + ".SCHEMA";
    private static final String FORMAT = DqcOutputFormat.class.getName() + ".FORMAT";
    private static final String SAVEMD = DqcOutputFormat.class.getName() + ".SAVEMD";
    
    @Override
    public RecordWriter<Writable,RecordWritable> getRecordWriter(TaskAttemptContext job) throws IOException {
        // The Writer constructor can throw IOException, SAXException or ReflectionException, and
        // each of these is rethrown unchecked.
        try {
            return new Writer(job);
        } catch (Exception e) {
            throw new RuntimeException("cannot create record writer",e);
        }
    }

    /**
     * When fmt is null the FORMAT key is left untouched, so a value set earlier on the same conf
     * stays in effect. The schema is always written, and a serialization failure becomes a
     * RuntimeException.
     */
    public static void setSchema(Configuration conf,RowSchema schema,IRecordFormat fmt) {
        if (fmt!=null) conf.set(FORMAT,DqcUtils.serializeFormat(fmt));
        try {
            conf.set(SCHEMA,DqcUtils.serializeBean(schema));
        } catch (Exception e) {
            throw new RuntimeException("cannot serialize schema",e);
        }
    }

    public static void setSaveMetadata(Configuration conf,boolean val) {
        conf.setBoolean(SAVEMD,val);
    }

    /**
     * For the file dir/part-r-00000.csv this returns dir/.part-r-00000.csv.metaData. Hadoop's
     * default input path filter treats names starting with a dot as hidden, so this file is
     * skipped when the directory is read back.
     */
    private static Path getMetadataFile(Path file) {
        return new Path(file.getParent(),"."+file.getName()+".metaData");
    }
    
    /**
     * Columns already present in the schema take precedence. Only a schema with null columns gets
     * names and types from the format, and each type is converted through DataTypeUtil.
     */
    private static void setColumnsFromFormat(IRecordFormat fmt,RowSchema schema) {
        // copy column info to the schema if the schema does not have it
        if ((fmt!=null) && (schema.getColumns()==null)) {
            ColumnInfo[] cols = fmt.getColumns();
            ColumnSchema[] css = new ColumnSchema[cols.length];
            for (int i=0;i<css.length;i++) {
                css[i] = new ColumnSchema();
                css[i].setName(cols[i].getName());
                css[i].setType(DataTypeUtil.toDataType(cols[i].getType()));
            }
            schema.setColumns(css);
        }
    }

    private class Writer extends RecordWriter<Writable,RecordWritable> {

        private final Configuration conf;

        private final RowSchema schema;
        private final RecordParser parser;
        private final CsvWriter writer;
        private final Path mdPath;

        private Writer(TaskAttemptContext job) throws IOException,SAXException,ReflectionException {
            conf = job.getConfiguration();

            boolean isCompressed = getCompressOutput(job);
            Path outPath = getOutputPath(job);
            // The extension comes from the output directory name. For an output directory
            // "out.txt" the extension is ".txt", and for "out" it falls back to ".csv".
            String outName = outPath.getName();
            int dot = outName.lastIndexOf('.');
            String ext;
            if (dot>=0) ext = outName.substring(dot);
            else ext = ".csv";
            CompressionCodec codec = null;
            if (isCompressed) {
                // With compression on, GzipCodec is the default. Its extension is appended unless
                // it is already the extension, so "out" gives ".csv.gz" while "out.gz" stays
                // ".gz".
                Class<? extends CompressionCodec> codecClass = getOutputCompressorClass(job,GzipCodec.class);
                codec = (CompressionCodec)ReflectionUtils.newInstance(codecClass,conf);
                String cext = codec.getDefaultExtension();
                if (!ext.equals(cext)) ext+=cext;
            }
            Path file = getDefaultWorkFile(job,ext);
            FileSystem fs = file.getFileSystem(conf);
            // Overwrite is false, so creation fails if the work file already exists.
            OutputStream out = fs.create(file,false);
            if (codec!=null) {
                // The wrapping happens before the CsvWriter is built, so the header and every line
                // are compressed.
                out = codec.createOutputStream(out);
            }

            // path to save metadata file
            if (conf.getBoolean(SAVEMD,false)) {
                mdPath = getMetadataFile(file);
            } else {
                mdPath = null;
            }

            schema = DqcUtils.deserializeBean(new RowSchema(),conf.get(SCHEMA));
            IRecordFormat fmt = DqcUtils.deserializeFormat(conf.get(FORMAT));    // optional input record format
            // This must run before RecordParser.create and before the header is written, because
            // both read the schema's columns.
            setColumnsFromFormat(fmt,schema);
            parser = RecordParser.create(schema,fmt);

            // The separators, escape sequences and qualifiers are stored escaped in the schema and
            // are unescaped here. The parser supplies the string-field information.
            writer = new CsvWriter(
                out,
                schema.getEncoding(),
                DqcUtils.unescape(schema.getLineSeparator()),
                DqcUtils.unescape(schema.getFieldSeparator()),
                DqcUtils.unescape(schema.getEscapeSequence()),
                DqcUtils.unescape(schema.getStringQualifier()),
                DqcUtils.unescape(schema.getStringQualifierEscapeSequence()),
                schema.isStringQualifierAll(),
                parser.getStringFields()
            );
            // write header if requested
            if (schema.getHeaderLines()>0) {
                // Any positive headerLines value produces exactly one header line of column names.
                // This needs non-null columns, taken either from the schema or from the format.
                ColumnSchema[] cols = schema.getColumns();
                String[] names = new String[cols.length];
                for (int i=0;i<names.length;i++) names[i] = cols[i].getName();
                writer.writeHeader(names);
            }
        }

        @Override
        public void write(Writable key,RecordWritable value) throws IOException,InterruptedException {
            // The key is ignored. Only the record's data is formatted and written.
            writer.writeLine(parser.formatFields(value.getData()));
        }

        @Override
        public void close(TaskAttemptContext context) throws IOException {
            // The data writer is closed before the metadata is saved. The metadata file is
            // overwritten if present, and a failure to save it becomes a RuntimeException.
            writer.close();

            // save metadata
            if (mdPath!=null) {
                FileSystem fs = mdPath.getFileSystem(conf);
                try {
                    DqcUtils.saveMetaData(DqcUtils.createMetaDataFromSchema(schema),fs.create(mdPath,true));
                } catch (Exception e) {
                    throw new RuntimeException("cannot save metadata",e);
                }
            }
        }
    }
}
