/*
 * Runs one decision tree: a data[47] code in GRPSPLIT0 scores 1, and other codes split on data[55]
 * and then on data[42] or data[37].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_54_class_16 {
  static final double score0(double[] data) {
    // With data[55] below 0.5, a data[42] from 91.485 up to but not including 99.867 yields 1
    // whatever data[30] is.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? (data[55]< 0.5 ? (data[42]< 91.48506164550781 ? 0.000000f : (data[30]< 0.9921876192092896 ? 1.000000f : (data[42]< 99.86695861816406 ? 1.000000f : 0.000000f))) : (data[37]< 2907.5 ? (data[39]< 13.5 ? (data[16]< 0.09165626019239426 ? 0.000000f : 1.000000f) : 1.000000f) : 0.000000f)) : 1.000000f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = { -64,0,8,0 };
}
