/*
 * Writable wrapper for one Object array row, serialized and compared through ValueSerializer.
 * equals follows compareTo, so two records are equal when ValueSerializer.compare returns 0.
 */
package com.garnolor.dqc.hadoop.data;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

import org.apache.hadoop.io.WritableComparable;

public class RecordWritable implements WritableComparable<RecordWritable> {
  private Object[] data;
  
  public RecordWritable() {}
  
  public RecordWritable(Object[] data) {
    setData(data);
  }

  public void setData(Object[] data) {
    this.data=data;
  }

  public Object[] getData() {
    return data;
  }

  @Override
  public void readFields(DataInput in) throws IOException {
    data=ValueSerializer.readArray(Object.class,in);
  }

  @Override
  public void write(DataOutput out) throws IOException {
    ValueSerializer.writeArray(data, out, true);
  }

  @Override
  public int compareTo(RecordWritable o) {
    return ValueSerializer.compare(data, o.data);
  }
  
  @Override
  public int hashCode() {
    if(data==null) return -1;
    // The hash starts from the length and multiplies by 23 before adding each non-null element's
    // hash; for example, two nulls give 2*23*23 = 1058, and a null array gives -1.
    int h=data.length;
    for(Object v:data){
      h*=23;
      if(v!=null) h+=v.hashCode();
    }
    return h;
  }
  
  @Override
  public boolean equals(Object obj) {
    if(obj instanceof RecordWritable){
      return compareTo((RecordWritable)obj)==0;
    } else return false;
  }
  
  public String toString(){
    return Arrays.toString(data);
  }
  
}
