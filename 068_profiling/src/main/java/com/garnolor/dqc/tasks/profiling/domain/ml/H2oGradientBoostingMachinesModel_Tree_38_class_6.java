/*
 * Selects a leaf through a chain of early exits: data[65] >= 0.5, then data[37] >= 4995, then
 * data[21] >= 0.4219. Only rows past all three reach the data[10] test and the data[31] bitset
 * test.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_38_class_6 {
  static final double score0(double[] data) {
    // Example: data[65]=0 and data[37]=5000 gives 0.076032616.
    double pred = ((data[65] < 0.5D?(data[37] < 4995.0D?(data[21] < 0.4218750596046448D?(data[10] != 2.0D?(!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[31])? -0.095694825F : -0.09565611F): -0.09570267F): -0.042938657F): 0.076032616F): 0.09600771F));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {-3, -25, -17, -9, -2, -1, -1, -1, -1, -1, 3};
}
