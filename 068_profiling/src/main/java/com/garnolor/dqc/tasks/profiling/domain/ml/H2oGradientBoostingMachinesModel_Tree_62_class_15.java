/*
 * Walks a fixed decision tree on one row, branching on data[22], data[39] and data[37] with set
 * tests of data[31] (offset 3) and data[47] (offset 0).
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_62_class_15 {
  static final double score0(double[] data) {
    // data[39] forms bands: below 7.5, from 7.5 up to 11.0, and 11.0 or more; e.g. data[39]=9
    // gives 0.09518843 when data[22] is below 0.0028277048841118813.
    double pred = data[22] < 0.0028277048841118813 ? (data[39] < 11.0 ? (data[39] < 7.5 ? (data[10] != 2.0 ? (!GenModel.bitSetContains(GRPSPLIT0, 3, (int) data[31]) ? 0.0116729F : -0.09565484F) : -0.03623269F) : 0.09518843F) : (data[37] < 937.5 ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]) ? (data[37] < 72.0 ? -0.09565349F : -0.09568097F) : 0.080685936F) : -0.05602649F)) : 0.07409705F;
    return pred;
  }

  public static final byte[] GRPSPLIT0 = {-105, 12, 44, 5, 32, -24, 16, 68, -40, 32};
  public static final byte[] GRPSPLIT1 = {-2, -27, -98, 123};

}
