/*
 * Composite map-output key made of an optional partition array, an int id, a key array and an
 * optional sort array. It is serialized as a flag byte, part, vint id, key and then sort when the
 * flag is 1. KeyPartitioner routes records by part, or by id and key when part is null.
 * GroupComparator groups on part, id and key, and SortComparator also orders by sort, which gives
 * a secondary sort within each group. The raw comparators depend on the exact byte layout that
 * write produces.
 */
package com.garnolor.dqc.hadoop.data;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

import org.apache.hadoop.io.DataInputBuffer;
import org.apache.hadoop.io.RawComparator;
import org.apache.hadoop.io.Writable;
import org.apache.hadoop.io.WritableUtils;
import org.apache.hadoop.mapreduce.Partitioner;

public class KeyWritable implements Writable {
  /**
   * part decides the reducer when it is non-null; sort affects only the order within a group,
   * never grouping.
   */
  private Object[] part, sort;
  private int id;
  private Object[] key;

  public KeyWritable(){}
  
  public KeyWritable(Object[] part, Object[] key, Object[] sort) {
    this(part,0,key,sort);
  }
  
  public KeyWritable(Object[] part, int id, Object[] key, Object[] sort) {
    this.part=part;
    this.id=id;
    this.key=key;
    this.sort=sort;
  }
  
  private KeyWritable(DataInput in) {
    try {
      this.readFields(in);
    } catch(IOException e){
      throw new RuntimeException(e);
    }
  }
  
  public Object[] getPartKey() {
    return part;
  }

  public int getId() {
    return id;
  }

  public Object[] getKey() {
    return key;
  }

  private static int getDataHash(Object[] data) {
    return Arrays.deepHashCode(data);
  }
  
  private int getPartHash() {
    // Without a part array, id plus the key hash choose the partition, so equal keys under
    // different ids may go to different reducers.
    if(part==null) return id+getDataHash(key);
    else return getDataHash(part);
  }
  
  @Override
  public void write(DataOutput out) throws IOException {
    // The flag byte comes first because both raw comparators read b[s] directly to learn whether a
    // sort array follows.
    out.writeByte(sort==null?0:1);
    ValueSerializer.writeArray(part, out, false);
    WritableUtils.writeVInt(out, id);
    ValueSerializer.writeArray(key, out, false);
    if(sort!=null) {
      ValueSerializer.writeArray(sort, out, false);
    }
  }

  @Override
  public void readFields(DataInput in) throws IOException {
    int srt=in.readByte();
    part=ValueSerializer.readArray(in);
    id=WritableUtils.readVInt(in);
    key=ValueSerializer.readArray(in);
    if(srt==1) sort=ValueSerializer.readArray(in);
  }
  
  public String toString() {
    StringBuilder sb=new StringBuilder();
    if(part!=null) {
      sb.append(':').append(Arrays.toString(part));
    }
    sb.append(':').append(id);
    if(key!=null) {
      sb.append(':').append(Arrays.toString(key));
    }
    if(sort!=null) {
      sb.append(':').append(Arrays.toString(sort));
    }
    return sb.substring(1);
  }

  public static class KeyPartitioner extends Partitioner<KeyWritable,Object> {
    @Override
    public int getPartition(KeyWritable key, Object value, int numPartitions) {
      if(numPartitions<2) return 0;
      // Masking clears the sign bit so the modulo is never negative; for example, hash -7 becomes
      // 2147483641, which gives 1 with 4 partitions.
      return (key.getPartHash() & Integer.MAX_VALUE) % numPartitions;
    }
  }
  
  public static class GroupComparator implements RawComparator<KeyWritable> {
    protected final DataInputBuffer buf1=new DataInputBuffer(), buf2=new DataInputBuffer();

    @Override
    public int compare(byte[] b1, int s1, int l1, byte[] b2, int s2, int l2) {
      int srt1=b1[s1];
      int srt2=b2[s2];
      // When neither side has a sort array, the bytes hold only part, id and key, so group
      // equality is plain byte equality. Lengths are compared first and then signed bytes, which
      // gives a consistent order that is not based on the values.
      if(srt1==0 && srt2==0){
        if(l1!=l2) return l1-l2;
        while(l1-->0) {
          int c=b1[s1++]-b2[s2++];
          if(c!=0) return c;
        }
        return 0;
      } else {
        // After the flag byte is skipped, part, id and key are compared in serialized order, and
        // any sort array left in the buffer is ignored.
        buf1.reset(b1,s1+1,l1-1);
        buf2.reset(b2,s2+1,l2-1);
        try {
          int c;
          if((c=ValueSerializer.rawCompareArray(buf1,buf2))!=0) return c;
          if((c=WritableUtils.readVInt(buf1)-WritableUtils.readVInt(buf2))!=0) return c;
          return ValueSerializer.rawCompareArray(buf1,buf2);
        } catch(IOException e){
          throw new RuntimeException(e);
        }
      }
    }

    @Override
    public int compare(KeyWritable o1, KeyWritable o2) {
      int c;
      c=ValueSerializer.compareArray(o1.part, o2.part);
      if(c==0) c=o1.id-o2.id;
      if(c==0) c=ValueSerializer.compareArray(o1.key, o2.key);
      return c;
    }
  }

  public static class SortComparator extends GroupComparator {
    @Override
    public int compare(byte[] b1, int s1, int l1, byte[] b2, int s2, int l2) {
      int srt1=b1[s1];
      int srt2=b2[s2];
      int c;
      buf1.reset(b1,s1+1,l1-1);
      buf2.reset(b2,s2+1,l2-1);
      try {
        if((c=ValueSerializer.rawCompareArray(buf1,buf2))!=0) return c;
        if((c=WritableUtils.readVInt(buf1)-WritableUtils.readVInt(buf2))!=0) return c;
        if((c=ValueSerializer.rawCompareArray(buf1,buf2))!=0) return c;
        // When part, id and key are equal, a key without a sort array sorts before one that has
        // it.
        if(srt1==0){
          if(srt2==0) return 0; else return -1;
        } else {
          if(srt2==0) return 1; else {
            return ValueSerializer.rawCompareArray(buf1,buf2);
          }
        }
      } catch(IOException e){
        throw new RuntimeException(e);
      }
    }
    
    public int compare(KeyWritable o1, KeyWritable o2) {
      int c=super.compare(o1, o2);
      if(c==0) c=ValueSerializer.compareArray(o1.sort, o2.sort);
      return c;
    }

  }
}
