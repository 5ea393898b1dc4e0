/*
 * Base for input formats that forward work to a delegate of any type. Subclasses supply getSplits
 * and createRecordReader. The Configuration Hadoop sets here is passed on to the delegate when the
 * delegate is Configurable.
 */
package com.garnolor.dqc.hadoop.data;

import org.apache.hadoop.conf.Configurable;
import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.mapreduce.InputFormat;

public abstract class DelegatingInputFormat<K, V, T> extends InputFormat<K, V> implements Configurable {

  protected final T delegate;
  
  private Configuration conf;
  
  protected DelegatingInputFormat(T delegate) {
    this.delegate=delegate;
  }
  
  @Override
  public Configuration getConf() {
    return conf;
  }

  @Override
  public void setConf(Configuration conf) {
    this.conf=conf;
    if(delegate instanceof Configurable) ((Configurable)delegate).setConf(conf);
  }

}
