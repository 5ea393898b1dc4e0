/*
 * Record held in Spark RDDs: an id, a flow number, a value array accessed by position and an
 * optional outer record. All instances share one static format, and equality and hashing cover
 * values, flow, id and outer record.
 */
package com.garnolor.dqc.tasks.common.spark;

import com.garnolor.dqc.commons.util.ArrayUtil;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.tasks.common.usersteps.IComponentRecord;
import com.garnolor.dqc.tasks.common.usersteps.WARecordFormat;

import java.util.Arrays;

public class SparkRecord implements IRecord, IComponentRecord {

  private long id;

  private int flow;

  private final Object[] data;

  private final IRecord outerRecord;

  public SparkRecord(long id, Object[] data) {
    this(id, data, null);
  }

  /**
   * Keeps the given array without copying, so internalSet writes into the caller's array.
   */
  public SparkRecord(long id, Object[] data, IRecord outer) {
    this.id = id;
    this.data = data;
    this.outerRecord = outer;
  }

  @Override
  public SparkRecord createCopy() {
    // The value array is copied one level deep and element objects are shared; the outer record is
    // copied through its own createCopy, and the copy's flow starts at 0 because it is not passed
    // on.
    Object[] nd = new Object[data.length];
    System.arraycopy(data, 0, nd, 0, data.length);
    if (outerRecord != null) {
      return new SparkRecord(id, nd, outerRecord.createCopy());
    } else {
      return new SparkRecord(id, nd);
    }
  }

  /**
   * One format instance, built around the SparkRecordSerializer singleton, serves every
   * SparkRecord.
   */
  private static final IRecordFormat SRFMT = new WARecordFormat(SparkRecordSerializer.getInstance());

  @Override
  public IRecordFormat getRecordFormat() {
    return SRFMT;
  }

  @Override
  public long getRecordMemorySize() {
    return 0;
  }

  @Override
  public Object internalGet(int pos) {
    return data[pos];
  }

  @Override
  public void internalSet(int pos, Object value) {
    data[pos] = value;
  }

  @Override
  public long getRecordId() {
    return id;
  }

  @Override
  public void setRecordId(long id) {
    this.id = id;
  }

  /**
   * Returns the backing array itself, so changes to it change this record.
   */
  public Object[] getData() {
    return data;
  }

  /**
   * Returns this so the flow can be set in a chained expression such as new SparkRecord(id,
   * vals).setFlow(1).
   */
  public SparkRecord setFlow(int flow) {
    this.flow = flow;
    return this;
  }

  public int getFlow() {
    return flow;
  }

  @Override
  public IRecord getOuterRecord() {
    return outerRecord;
  }

  @Override
  public String toString() {
    if (outerRecord == null) {
      return "SR" + ArrayUtil.toString(data);
    } else {
      return "SR" + ArrayUtil.toString(data) + ">" + outerRecord.toString();
    }
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + Arrays.hashCode(data);
    result = prime * result + flow;
    // Folds the 64-bit id into 32 bits by XORing its upper and lower halves.
    result = prime * result + (int) (id ^ (id >>> 32));
    result = prime * result + ((outerRecord == null) ? 0 : outerRecord.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    if (obj == null) return false;
    if (getClass() != obj.getClass()) return false;
    SparkRecord other = (SparkRecord) obj;
    if (!Arrays.equals(data, other.data)) return false;
    if (flow != other.flow) return false;
    if (id != other.id) return false;
    if (outerRecord == null) {
      if (other.outerRecord != null) return false;
    } else if (!outerRecord.equals(other.outerRecord)) return false;
    return true;
  }
}
