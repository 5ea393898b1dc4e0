/*
 * Scores one decision tree over a feature array, returning 0.0, 1.0 or a fractional leaf; the top
 * test compares data[10] exactly with 2, and only the value 2.0 takes the data[28] subtree.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_55_class_15 {
  static final double score0(double[] data) {
    double pred = (data[10]!= 2)?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[45]))?(data[18] < 0.0034570314455777407f)?(data[12] < 3.5f)?0.0 : 0.013513514f : (data[22] < 0.002843156922608614f)?0.0 : 1.0 : 1.0 : (data[28] < 0.1035156324505806f)?(data[37] < 2049.5f)?(data[73] < 0.5f)?(data[1] < 443.5f)?(!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[48]))?0.0 : 1.0 : 0.8333333f : 1.0 : 0.0 : 0.0;;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {64,0,0,0};
  public static final byte[] GRPSPLIT1 = new byte[] {0,-128,0,0};
}
