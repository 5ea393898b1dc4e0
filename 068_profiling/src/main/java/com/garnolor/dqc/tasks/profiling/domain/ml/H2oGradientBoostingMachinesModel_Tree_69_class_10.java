/*
 * Returns a leaf of a fixed decision tree whose first split is an exact match on data[8]==11.0,
 * followed by a data[47] lookup in GRPSPLIT0 and threshold tests.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_69_class_10 {
  static final double score0(double[] data) {
    // Example: data[8]=5, data[47] not in the set, data[9] exactly 39.0 and data[1]=300 give
    // 0.09566396. The data[9] != 39.0 test is an exact match inside the below-44.5 range.
    double pred = (data[8] != 11.0
 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])
 ? (data[9] < 44.5
 ? (data[9] != 39.0 ? (data[10] < 1.5 ? -0.09565345F : -0.09565426F)
 : (data[1] < 357.5 ? 0.09566396F : -0.09565255F))
 : (data[37] < 313.5 ? -0.09566043F : (data[24] < 0.5625000596046448 ? -0.0956528F : -0.095652185F)))
 : (data[50] < 0.5 ? 0.039707344F : -0.09565219F)) : 0.08010439F);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {0, 0, 16, 0};
}
