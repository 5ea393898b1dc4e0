/*
 * Scores one row by a shallow decision tree that splits mostly on data[41], returning the float
 * leaf widened to double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_61_class_21 {
  static final double score0(double[] data) {
    // data[41]=40 (not 2, below 59, not below 34.5, below 42.5) gives 0.05130436 when data[49] is
    // outside GRPSPLIT0.
    double pred = data[41] != 2.0 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49]) ? (data[41] < 59.0 ? (data[41] < 34.5 ? (data[41] < 9.5 ? -0.0019991107F : -0.07841643F) : (data[41] < 42.5 ? 0.05130436F : 0.011724517F)) : -0.096829645F) : 0.08188163F) : 0.068129234F;
    return pred;
  }

  public static final byte[] GRPSPLIT0 = {0, 0, 16, 0};

}
