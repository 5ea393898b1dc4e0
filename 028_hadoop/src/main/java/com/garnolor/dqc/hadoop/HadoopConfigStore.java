/*
 * Adapts a Hadoop Configuration to IConfigStore. Reads, writes, iteration and toString pass
 * straight to the wrapped configuration, so changes made through either one show in the other.
 */
package com.garnolor.dqc.hadoop;

import com.garnolor.dqc.commons.util.collections.IConfigStore;

import java.util.Iterator;
import java.util.Map;

import org.apache.hadoop.conf.Configuration;

public class HadoopConfigStore implements IConfigStore {

  private final Configuration conf;

  public HadoopConfigStore(Configuration conf) {
    this.conf = conf;
  }

  public String getValue(String key) {
    return conf.get(key);
  }

  public void setValue(String key, String value) {
    conf.set(key, value);
  }

  public Iterator<Map.Entry<String, String>> iterator() {
    return conf.iterator();
  }

  public String toString() {
    return conf.toString();
  }
}
