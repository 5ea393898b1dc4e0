/*
 * Evaluates one hard-coded decision tree: score0 walks nested conditionals over the feature array
 * and returns the float of the leaf it reaches, widened to double. Categorical tests cast data[47]
 * or data[31] to int, which truncates, and look the result up in a GRPSPLIT bit set through
 * GenModel.bitSetContains. Numeric tests compare data[1], data[2] and data[42] with fixed
 * thresholds.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_6_class_17 {
  static final double score0(double[] data) {
    // Example: a data[47] code found in GRPSPLIT0 returns 0.14271823 without reading any other
    // feature.
    double pred
      = (     (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])) ? (     (data[1] < 111.5) ? (     (data[2] < 55.5) ? (     (!GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[31])) ? -0.09917818f : (     (!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[31])) ? -0.09707577f : -0.09678991f)) :  0.2795473f) : (     (!GenModel.bitSetContains(GRPSPLIT3, 1, (int)data[47])) ? (     (data[42] < 99.9139404296875) ? (     (!GenModel.bitSetContains(GRPSPLIT4, 0, (int)data[47])) ? -0.09743484f : -0.09756441f) : -0.100609235f) :  0.09199946f)) :  0.14271823f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{54, 72, 4, 0};
  public static final byte[] GRPSPLIT1 = new byte[]{25, -2, -1, -10, -1, -1, -2, -1, -1, -2, 3};
  public static final byte[] GRPSPLIT2 = new byte[]{-3, -5, 32, -110, 31, -60, 15, 74, -114, 27, 2};
  public static final byte[] GRPSPLIT3 = new byte[]{-69, 36, 67, 33, 1, 14};
  public static final byte[] GRPSPLIT4 = new byte[]{-17, -17, -42, -49, 127};
}
