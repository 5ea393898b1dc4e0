/*
 * Scores one row through a deep decision tree whose first test is on data[76]: a value of 0.5 or
 * above, or NaN, returns 1 at once.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_54_class_14 {
  static final double score0(double[] data) {
    // Below that, data[28] must be under 0.00195 and data[42] under 91.485, and a data[48] code in
    // GRPSPLIT0 then yields 1. Other codes split on data[71] into leaves such as 0.08108108, 0.5
    // and 0.75.
    double pred = (data[76]< 0.5 ?
                  (data[28]< 0.0019531252328306437 ? (data[42]< 91.48506164550781 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]) ? (data[71]< 0.5 ? (data[12]!= 1.0 ? 0.000000f : (data[27]< 0.42500004172325134 ? (data[72]< 0.5 ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[45]) ? 0.000000f : 0.08108108f) : 1.000000f) : 0.000000f)) : (data[41]< 39.0 ? (data[5]< 14.62803840637207 ? (data[3]< 58.0 ? (data[41]< 23.0 ? (data[2]< 714.5 ? (data[8]!= 2.0 ? (data[5]< 6.140000343322754 ? (data[73]< 0.5 ? 1.000000f : 0.000000f) : 0.000000f) : (data[41]< 3.0 ? 0.000000f : 1.000000f)) : 0.5f) : 0.000000f) : 0.75f) : 0.000000f) : 0.000000f)) : 1.000000f) : 0.000000f) : 0.000000f) : 1.000000f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = { 0,0,0,1 };
  public static final byte[] GRPSPLIT1 = { 1,0,0,0 };
}
