/*
 * Scores one row with a decision tree keyed mostly on category codes: data[47] is tested against
 * GRPSPLIT0 and GRPSPLIT1, then data[44] against GRPSPLIT2.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_54_class_2 {
  static final double score0(double[] data) {
    // A GRPSPLIT0 hit gives 1. When all three sets miss, data[39] below 433.5, data[57] below 0.5
    // and data[12] equal to 5 give 0.0625.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]) ? (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[44]) ? (data[39]< 433.5 ? (data[57]< 0.5 ? (data[12]!= 5.0 ? (data[56]< 0.5 ? 0.000000f : 1.000000f) : 0.0625f) : 1.000000f) : (data[12]!= 4.0 ? 0.000000f : 1.000000f)) : 1.000000f) : (data[0]< 3247.0 ? 0.000000f : 1.000000f)) : 1.000000f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = { 0,0,64,-128 };
  public static final byte[] GRPSPLIT1 = { 0,0,0,4 };
  public static final byte[] GRPSPLIT2 = { -128,0,0,0 };
}
