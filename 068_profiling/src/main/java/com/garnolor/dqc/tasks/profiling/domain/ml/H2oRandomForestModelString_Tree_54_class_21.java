/*
 * Scores a row with one decision tree whose root compares data[41] against 34.5. Below it, a long
 * chain of tests leads to 0.8 or 1; at or above it, data[1] and data[20] decide.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_54_class_21 {
  static final double score0(double[] data) {
    // For example, data[41]=50, data[1]=250 and data[75]=0 take the right side and yield 1,
    // because 250 is not below 231. Rows with data[1] of 305.5 or more need data[20] under 0.3887
    // and a GRPSPLIT3 hit on data[47] to score 1.
    double pred = (data[41]< 34.5 ?
                  (data[27]< 0.011718750931322575 ? (data[12]< 1.5 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[45]) ? 0.000000f : (data[28]< 0.0234375037252903 ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[48]) ? 0.000000f : (data[41]< 9.5 ? (data[71]< 0.5 ? 0.000000f : (!GenModel.bitSetContains(GRPSPLIT2, 14, (int) data[34]) ? 0.8f : 1.000000f)) : 0.000000f)) : 0.000000f)) : 0.000000f) : 0.000000f) : (data[1]< 305.5 ? (data[75]< 0.5 ? (data[1]< 231.0 ? 0.000000f : 1.000000f) : 1.000000f) :
                  (data[20]< 0.3886719346046448 ? (!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[47]) ? 0.000000f : 1.000000f) : 0.000000f)));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = { 1,0,0,0 };
  public static final byte[] GRPSPLIT1 = { 1,0,0,0 };
  public static final byte[] GRPSPLIT2 = { 1,0,0,0,0,0,-128 };
  public static final byte[] GRPSPLIT3 = { 0,0,0,1 };
}
