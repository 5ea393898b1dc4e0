/*
 * Stand-in for com.databricks.spark.redshift.RedshiftInputFormat (the Redshift data source's Hadoop input format),
 * which no registry serves. Written from its callers in 063_hadoop (RedshiftInputFormat of the Redshift reader).
 */
package com.databricks.spark.redshift;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.hadoop.fs.FSDataInputStream;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.mapreduce.InputSplit;
import org.apache.hadoop.mapreduce.JobContext;
import org.apache.hadoop.mapreduce.RecordReader;
import org.apache.hadoop.mapreduce.TaskAttemptContext;
import org.apache.hadoop.mapreduce.lib.input.FileInputFormat;
import org.apache.hadoop.mapreduce.lib.input.FileSplit;

/**
 * Reads the text files of a Redshift UNLOAD: UTF-8, one record per line, fields separated by "|". A backslash
 * escapes the character after it (UNLOAD with ESCAPE puts one before "|", line breaks and backslashes inside
 * values), so such characters stay in the field. The key is the record number within the file.
 *
 * <p>Files are not split, because an escaped line break cannot be told from a record end without reading from the
 * start of the file.</p>
 */
public class RedshiftInputFormat extends FileInputFormat<Long, String[]> {

    /**
     * the delimiter is fixed here, while the spark-redshift input format reads it from the
     * configuration key redshift.delimiter and uses "|" only as its default.
     */
    private static final char DELIMITER = '|';
    private static final char ESCAPE = '\\';
    private static final char RECORD_END = '\n';

    @Override
    protected boolean isSplitable(JobContext context, Path filename) {
        return false;
    }

    @Override
    public RecordReader<Long, String[]> createRecordReader(InputSplit split, TaskAttemptContext context) {
        return new RedshiftRecordReader();
    }

    /**
     * Reads the whole file of its split record by record.
     */
    private static class RedshiftRecordReader extends RecordReader<Long, String[]> {
        private Path path;
        private FSDataInputStream stream;
        private BufferedReader reader;
        private long length;
        private long count = -1;
        private String[] value;

        @Override
        public void initialize(InputSplit split, TaskAttemptContext context) throws IOException {
            FileSplit fileSplit = (FileSplit) split;
            path = fileSplit.getPath();
            length = fileSplit.getLength();
            FileSystem fs = path.getFileSystem(context.getConfiguration());
            stream = fs.open(path);
            reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8));
        }

        @Override
        public boolean nextKeyValue() throws IOException {
            List<String> fields = new ArrayList<>();
            StringBuilder field = new StringBuilder();
            boolean any = false;
            int c;
            while ((c = reader.read()) != -1) {
                any = true;
                if (c == RECORD_END) {
                    break;
                } else if (c == ESCAPE) {
                    int next = reader.read();
                    // a backslash at the very end of the file stands for itself
                    field.append((char) (next == -1 ? ESCAPE : next));
                } else if (c == DELIMITER) {
                    fields.add(field.toString());
                    field.setLength(0);
                } else {
                    field.append((char) c);
                }
            }
            if (!any) {
                value = null;
                return false;
            }
            fields.add(field.toString());
            value = fields.toArray(new String[0]);
            count++;
            return true;
        }

        @Override
        public Long getCurrentKey() {
            return count;
        }

        @Override
        public String[] getCurrentValue() {
            return value;
        }

        @Override
        public float getProgress() throws IOException {
            // the stream position runs ahead of the records by the reader's buffer
            return length == 0 ? 1.0f : Math.min(1.0f, stream.getPos() / (float) length);
        }

        @Override
        public void close() throws IOException {
            if (reader != null) {
                reader.close();
            }
        }

        @Override
        public String toString() {
            return "RedshiftRecordReader[" + path + ", record " + count + "]";
        }
    }
}
