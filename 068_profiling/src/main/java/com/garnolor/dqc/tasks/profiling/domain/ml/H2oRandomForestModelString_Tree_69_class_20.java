/*
 * Scores one row of data with a fixed decision tree, returning 0 or 1 from data[27] and a
 * category-set test of data[35].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_69_class_20 {
  static final double score0(double[] data) {
    double pred;
    // A data[27] at or above 0.019, or a NaN data[27], gives 0.
    pred = (double)data[27] < 0.01904297061264515D ? (!GenModel.bitSetContains(GRPSPLIT0, 12, (int)data[35]) ? 0.0F : 1.0F) : 0.0F;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{107, -104, -75, 89, -107, 93, -117, 32};
}
