/*
 * Scores one decision tree over a feature array, returning 0.0, 1.0 or a fractional leaf; data[7]
 * not below about 1.0045 or data[41] not below 3 ends at 0.0, and data[11] against 13.5 splits the
 * remaining cases.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_55_class_17 {
  static final double score0(double[] data) {
    // Example: data[7]=0.5, data[41]=1, data[11]=14, data[26]=0.2 and data[2]=1000 reach the
    // data[11] below 16.5 test, which leads to the bitset test on data[47].
    double pred = (data[7] < 1.004549503326416f)?(data[41] < 3.0f)?(data[11] < 13.5f)?(data[55] < 0.5f)?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49]))?(data[10] < 0.5f)?(data[9] < 13.5f)?1.0 : 0.0 : (data[42] < 99.07894897460938f)?(data[84] < 0.5f)?(data[29] < 0.2250000238418579f)?(!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[45]))?0.0 : (data[25] < 0.7500001192092896f)?0.0 : 1.0 : 0.0 : 0.0 : (data[52] < 0.5f)?(data[16] < 0.07500000298023224f)?(data[6] < 7.0f)?0.0 : 1.0 : 0.0 : 0.0 : 1.0 : 0.26666668f : (data[26] < 0.5000000596046448f)?(data[2] < 936.5f)?(data[62] < 0.5f)?(data[28] < 0.5000000596046448f)?0.0 : 1.0 : 0.0 : (data[11] < 16.5f)?(!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47]))?0.0 : 1.0 : (data[27] < 0.5000000596046448f)?0.0 : 1.0 : 0.0 : 0.0 : 0.0;;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {32,0,0,0};
  public static final byte[] GRPSPLIT1 = new byte[] {1,0,0,0};
  public static final byte[] GRPSPLIT2 = new byte[] {0,64,0,0};
}
