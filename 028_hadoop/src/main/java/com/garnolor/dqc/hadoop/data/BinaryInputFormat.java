/*
 * Reads files of serialized Writable records of the single class set by setRecordClass. Each
 * split's byte range is mapped through SplittableInputStream.getBoundary, and records are read
 * into one reused value, keyed by their index within the split. A missing input yields no splits
 * instead of failing.
 */
package com.garnolor.dqc.hadoop.data;

import java.io.EOFException;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FileStatus;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.io.LongWritable;
import org.apache.hadoop.io.Writable;
import org.apache.hadoop.mapreduce.InputSplit;
import org.apache.hadoop.mapreduce.JobContext;
import org.apache.hadoop.mapreduce.RecordReader;
import org.apache.hadoop.mapreduce.TaskAttemptContext;
import org.apache.hadoop.mapreduce.lib.input.FileInputFormat;
import org.apache.hadoop.mapreduce.lib.input.FileSplit;
import org.apache.hadoop.mapreduce.lib.input.InvalidInputException;
import org.apache.hadoop.util.ReflectionUtils;

public class BinaryInputFormat extends FileInputFormat<LongWritable, Writable> {

  private static final String RCLASS=BinaryInputFormat.class.getName()+".RCLASS";

  @Override
  public RecordReader<LongWritable, Writable> createRecordReader(InputSplit split, TaskAttemptContext context) throws IOException, InterruptedException {
    try {
      return new Reader(context.getConfiguration());
    } catch(Exception e){
      throw new RuntimeException("cannot create record reader",e);
    }
  }
  
  @Override
  protected List<FileStatus> listStatus(JobContext job) throws IOException {
    try {
      // FileInputFormat throws InvalidInputException when an input path does not exist or matches
      // no files; returning an empty list gives the job zero splits.
      return super.listStatus(job);
    } catch(InvalidInputException e){
      // no files is OK
      return Collections.emptyList();
    }
  }

  @Override
  protected long getFormatMinSplitSize() {
    // FileInputFormat uses the larger of this and the configured minimum, so splits are at least
    // 67,108,864 bytes.
    return 64*1024*1024;
  }

  public static void setRecordClass(Configuration conf, Class<? extends Writable> cls) {
    conf.setClass(RCLASS,cls,Writable.class);
  }
  
  private static class Reader extends RecordReader<LongWritable, Writable> {
    private final Configuration conf;
    private final LongWritable currentKey = new LongWritable();
    /**
     * readFields refills this one instance on every call, so a value obtained earlier changes
     * after the next nextKeyValue.
     */
    private final Writable currentValue;
    private long counter=0;
    private boolean eof=false;
    private long start;
    private long end;
    private SplittableInputStream sis=null;
    
    private Reader(Configuration conf) throws IOException, InstantiationException, IllegalAccessException {
      this.conf=conf;
      // setRecordClass must have been called first, since the fallback is the Writable interface
      // itself, which cannot be instantiated.
      Class<?> dataClass=conf.getClass(RCLASS,Writable.class);
      this.currentValue=(Writable) ReflectionUtils.newInstance(dataClass,conf);
    }

    @Override
    public boolean nextKeyValue() throws IOException, InterruptedException {
      if(eof) return false;
      // Only a record's start position is checked against end, so a record that begins before end
      // is read in full even if it runs past it.
      if(sis.getPos()>=end){
        eof=true;
        return false;
      }
      try {
        currentValue.readFields(sis);
        currentKey.set(counter);
        counter++;
        return true;
      } catch(EOFException e){
        eof=true;
        sis.close();
        return false;
      }
    }

    @Override
    public LongWritable getCurrentKey() throws IOException, InterruptedException {
      return eof ? null : currentKey;
    }

    @Override
    public Writable getCurrentValue() throws IOException, InterruptedException {
      return eof ? null : currentValue;
    }

    @Override
    public float getProgress() throws IOException, InterruptedException {
      long pos=sis.getPos();
      // This check comes before the division and so also covers an empty split where start equals
      // end; for example, start 0, end 100 and pos 25 give 0.25.
      if(eof || pos>=end) return 1.0F;
      else return (float)(pos-start)/(end-start);
    }

    @Override
    public void initialize(InputSplit split, TaskAttemptContext context) throws IOException, InterruptedException {
      FileSplit fSplit=(FileSplit)split;
      Path path=fSplit.getPath();
      FileSystem fs=path.getFileSystem(conf);
      sis= new SplittableInputStream(fs.open(path));
      // A split's end and the next split's start are computed by getBoundary from the same offset,
      // so adjacent readers share one boundary.
      start=sis.getBoundary(fSplit.getStart());
      end=sis.getBoundary(fSplit.getStart()+fSplit.getLength());
      sis.seek(start);
      counter=0; eof=false;
    }

    @Override
    public void close() throws IOException {
      sis.close();
      eof=true;
    }
  }
}
