/*
 * Returns a leaf constant from a decision tree whose root checks whether data[8] equals 7.0. The
 * other branches test data[39] against three rising thresholds, data[41], and the data[48]
 * category code in GRPSPLIT0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_38_class_14 {
  static final double score0(double[] data) {
    // For example, with data[8] not 7, data[48] outside the set and data[39]=20, the tests give 20
    // < 41.5, 20 < 33.5, 20 >= 12.5, so the result is 0.04129749.
    double pred = ((data[8] != 7.0D?(!GenModel.bitSetContains(GRPSPLIT0, 6, (int) data[48])?(data[39] < 41.5D?(data[39] < 33.5D?(data[39] < 12.5D? -0.0990461F : 0.04129749F): 0.080680475F):(data[41] < 9.5D? -0.09801934F :(data[39] < 72.5D? -0.09648121F : 0.051074326F))): 0.09595994F): 0.017012572F));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {9, 32, 94, 5};
}
