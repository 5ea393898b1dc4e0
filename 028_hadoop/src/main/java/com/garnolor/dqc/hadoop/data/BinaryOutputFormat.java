/*
 * Writes each Writable value to a per-task ".bin" work file through SplittableOutputStream and
 * ignores keys. After every value, eor is called so the stream is told where each record ends.
 */
package com.garnolor.dqc.hadoop.data;

import java.io.IOException;

import org.apache.hadoop.fs.FSDataOutputStream;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.io.NullWritable;
import org.apache.hadoop.io.Writable;
import org.apache.hadoop.mapreduce.RecordWriter;
import org.apache.hadoop.mapreduce.TaskAttemptContext;
import org.apache.hadoop.mapreduce.lib.output.FileOutputFormat;

public class BinaryOutputFormat extends FileOutputFormat<NullWritable, Writable> {

  @Override
  public RecordWriter<NullWritable, Writable> getRecordWriter(TaskAttemptContext job) throws IOException {
    // getDefaultWorkFile gives a name unique to the task, such as part-r-00000.bin, under its work
    // output path.
    Path file=getDefaultWorkFile(job, ".bin");
    FileSystem fs=file.getFileSystem(job.getConfiguration());
    // With overwrite false, creation fails if this work file already exists instead of replacing
    // it.
    FSDataOutputStream dos=fs.create(file,false);
    return new Writer(dos);
  }

  private static class Writer extends RecordWriter<NullWritable, Writable> {
    private final SplittableOutputStream sos;
    private Writer(FSDataOutputStream dos) throws IOException {
      this.sos=new SplittableOutputStream(dos);
    }
    
    @Override
    public void write(NullWritable key, Writable value) throws IOException, InterruptedException {
      value.write(sos);
      sos.eor();
    }

    @Override
    public void close(TaskAttemptContext context) throws IOException {
      sos.close();
    }
  }
}
