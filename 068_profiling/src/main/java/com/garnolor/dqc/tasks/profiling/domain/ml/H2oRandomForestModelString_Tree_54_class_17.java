/*
 * Scores a row with one decision tree whose root is a GRPSPLIT0 test on data[47]; a hit, or a
 * data[77] of 0.5 or more, returns 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_54_class_17 {
  static final double score0(double[] data) {
    // Under data[77] below 0.5, a data[42] of at least 99.904 yields 1 only when data[5] reaches
    // 8.113, data[3] is under 101 and data[53] is under 0.5.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? (data[77]< 0.5 ? (data[42]< 99.90406799316406 ? (data[37]< 157.5 ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[44]) ? 0.000000f : (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[31]) ? 0.000000f : (data[79]< 0.5 ? (data[9]< 11.5 ? 0.000000f : (data[13]< 0.5 ? 0.000000f : 1.000000f)) : 0.000000f))) : 0.000000f) : (data[5]< 8.113272666931152 ? 0.000000f : (data[3]< 101.0 ? (data[53]< 0.5 ? 1.000000f : 0.000000f) : 0.000000f))) : 1.000000f) : 1.000000f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = { 54,72,4,0 };
  public static final byte[] GRPSPLIT1 = { 1,0,0,0 };
  public static final byte[] GRPSPLIT2 = { 1,0,0,0 };
}
