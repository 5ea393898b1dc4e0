/*
 * Key made of a rank and a value array, compared by rank, length and null-safe element equality,
 * with a hash computed once and cached.
 */
package com.garnolor.dqc.tasks.common.spark;

/** Standard implementation of a varargs key vector. */
public class SparkKeyVector {

  private final int rank;
  private final Object[] data;
  private int hc = -1;

  /**
   * Stores the varargs array itself, so set calls and outside changes to that array write into
   * this key.
   */
  public SparkKeyVector(int rank, Object... data) {
    this.rank = rank;
    this.data = data;
  }

  public SparkKeyVector(int rank, int n) {
    this.rank = rank;
    this.data = new Object[n];
  }

  public int getRank() {
    return rank;
  }

  public Object get(int i) {
    return data[i];
  }

  public void set(int i, Object val) {
    data[i] = val;
  }

  public Object[] getData() {
    return data;
  }

  @Override
  public int hashCode() {
    // -1 marks a hash not yet computed. Example: rank 2 with data [x, null] gives (2*13 +
    // x.hashCode())*13 + 0.
    if (hc == -1) {
      int out = rank;
      for (Object v : data) {
        out = out * 13 + (v == null ? 0 : v.hashCode());
      }
      hc = out;
    }
    return hc;
  }

  @Override
  public boolean equals(Object obj) {
    if (obj instanceof SparkKeyVector) {
      SparkKeyVector other = (SparkKeyVector) obj;
      if (rank != other.rank) {
        return false;
      }
      Object[] od = other.data;
      if (data.length != od.length) {
        return false;
      }
      for (int i = 0; i < data.length; i++) {
        Object tv = data[i];
        Object ov = od[i];
        if (tv != ov && (tv == null || ov == null || !tv.equals(ov))) {
          return false;
        }
      }
      return true;
    }
    return false;
  }
}
