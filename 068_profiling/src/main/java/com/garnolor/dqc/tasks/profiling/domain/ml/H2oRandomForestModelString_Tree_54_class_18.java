/*
 * Splits a row by its data[47] code into three groups using GRPSPLIT0 and GRPSPLIT1, then applies
 * a short threshold subtree to each group; leaves are 0 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_54_class_18 {
  static final double score0(double[] data) {
    // For a GRPSPLIT0 code only data[12] decides, with 1.5 or above giving 1. For a code found
    // only in GRPSPLIT1, only data[41] reaching 21 decides.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]) ? (data[0]< 4305.5 ? (data[11]< 9.5 ? (data[43]< 99.77679443359375 ? 0.000000f : (data[79]< 0.5 ? 0.000000f : 1.000000f)) : 0.000000f) : (data[82]< 0.5 ? (data[43]< 92.85714721679688 ? 0.000000f : (data[1]< 4997.5 ? 1.000000f : 0.000000f)) : (data[2]< 2455.5 ? 0.000000f : 1.000000f))) : (data[41]< 21.0 ? 0.000000f : 1.000000f)) : (data[12]< 1.5 ? 0.000000f : 1.000000f));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = { 0,18,2,0 };
  public static final byte[] GRPSPLIT1 = { 0,4,0,0 };
}
