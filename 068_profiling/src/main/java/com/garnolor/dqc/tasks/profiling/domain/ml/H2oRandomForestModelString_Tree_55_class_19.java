/*
 * Scores one decision tree; its only 1.0 leaf needs data[7] below about 1.0045, data[41] below 3,
 * data[37] below 430.5, data[11] not below 7 and both bitset tests true.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_55_class_19 {
  static final double score0(double[] data) {
    double pred = (data[7] < 1.004549503326416f)?(data[41] < 3.0f)?(data[37] < 430.5f)?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[45]))?0.0 : (data[11] < 7.0f)?0.0 : (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[48]))?0.0 : 1.0 : 0.0 : 0.0 : 0.0;;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {1,0,0,0};
  public static final byte[] GRPSPLIT1 = new byte[] {0,32,0,-128};
}
