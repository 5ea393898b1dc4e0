/*
 * Wraps a MapReduce JobContext to give stage code progress reporting and output streams in the
 * job's output area. When the context is a TaskInputOutputContext, writes go to the task's work
 * output path; otherwise they go to the job output path. Work streams use a "wrk/<id>" subfolder:
 * getWorkOutputStream adds a new part file there, and getWorkInputStream reads every file in the
 * job output path's matching subfolder as one stream.
 */
package com.garnolor.dqc.hadoop;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.hadoop.fs.FileStatus;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.mapreduce.JobContext;
import org.apache.hadoop.mapreduce.TaskAttemptContext;
import org.apache.hadoop.mapreduce.TaskInputOutputContext;
import org.apache.hadoop.mapreduce.lib.output.FileOutputFormat;
import org.apache.hadoop.util.Progressable;

public class StageRunContext {
  private final JobContext job;
  /**
   * Null when the context is not Progressable, and progress() then does nothing.
   */
  private final Progressable progressable;

  public StageRunContext(JobContext job) {
    this.job=job;
    if(job instanceof Progressable) progressable=(Progressable)job;
    else progressable=null;
  }
  
  public JobContext getJob() {
    return job;
  }

  public void progress() {
    if(progressable!=null) progressable.progress();
  }
  
  public OutputStream getWorkOutputStream(String id) throws Exception {
    Path folder;
    if(job instanceof TaskInputOutputContext){
      TaskInputOutputContext<?, ?, ?, ?> tioc=(TaskInputOutputContext<?, ?, ?, ?>)job;
      folder=getWorkFolder(FileOutputFormat.getWorkOutputPath(tioc),id);
    } else {
      folder=getWorkFolder(FileOutputFormat.getOutputPath(job),id);
    }
    return getNewOutputStream(folder, "part", ".wrk", null);
  }

  public InputStream getWorkInputStream(String id) throws IOException {
    final Path folder=getWorkFolder(FileOutputFormat.getOutputPath(job),id);
    final FileSystem fs=getFileSystem(folder);
    // Each matching file becomes a resource that is opened with a 1 MiB buffer only when its
    // openStream is called.
    FileStatus[] fstats=fs.globStatus(new Path(folder,"*"));
    final MultiInputStream.IStreamResource[] ress=new MultiInputStream.IStreamResource[fstats.length];
    for(int i=0; i<ress.length; i++) {
      final Path p=fstats[i].getPath();
      ress[i]=new MultiInputStream.IStreamResource() {
        @Override
        public InputStream openStream() throws IOException {
          return fs.open(p,1024*1024);
        }
      };
    }
    return new MultiInputStream(ress);
  }
  
  public OutputStream getOutputStream(String fileName) throws Exception {
    Path path=new Path(fileName);
    if(path.isAbsolute()){
      FileSystem fs=getFileSystem(path);
      return fs.create(path,true);
    } else {
      final Path folder;
      if(job instanceof TaskInputOutputContext){
        TaskInputOutputContext<?, ?, ?, ?> tioc=(TaskInputOutputContext<?, ?, ?, ?>)job;
        folder=FileOutputFormat.getWorkOutputPath(tioc);
      } else {
        folder=FileOutputFormat.getOutputPath(job);
      }
      FileSystem fs=getFileSystem(folder);
      return fs.create(new Path(folder,fileName),true);
    }
  }
  
  /**
   * Example: output path /out with id "a" gives /out/wrk/a.
   */
  private static Path getWorkFolder(Path path, String id) {
    return new Path(path,new Path("wrk",id));
  }
  
  /**
   * name is an out-parameter: name[0] receives the qualified path of the created file. A null or
   * empty array is replaced by a local one, so the caller gets no name back.
   */
  public OutputStream getNewOutputStream(Path folder, String base, String ext, String[] name) throws IOException {
    if(name==null || name.length==0) name=new String[1];
    int n, f;
    FileSystem fs=getFileSystem(folder);
    Path file;
    if(job instanceof TaskInputOutputContext){
      // getUniqueFile builds the name from task type and partition, for example
      // "part-r-00003.wrk", and the file is overwritten if it exists.
      file=new Path(folder,FileOutputFormat.getUniqueFile((TaskAttemptContext)job, base, ext));
      name[0]=fs.makeQualified(file).toString();
      return fs.create(file,true);
    }
    n=1; f=10;
    while(true){
      file=new Path(folder,base+"-"+String.format("%08d",n)+ext);
      if(!fs.exists(file)) {
        try {
          name[0]=fs.makeQualified(file).toString();
          return fs.create(file,false);
        } catch(IOException e){
          // f counts failed creates across the whole search, and names skipped because they exist
          // do not count; after ten failures the last error is thrown.
          if(--f<=0) throw e;
        }
      }
      n++;
    }
  }
  private FileSystem getFileSystem(Path file) throws IOException {
    return file.getFileSystem(job.getConfiguration());
  }
}
