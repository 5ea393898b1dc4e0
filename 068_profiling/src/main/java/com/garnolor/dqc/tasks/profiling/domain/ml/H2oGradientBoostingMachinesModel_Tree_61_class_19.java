/*
 * Scores one row through a fixed decision tree whose root tests whether data[49] is in GRPSPLIT0;
 * members return 0.095659986 at once, and all other rows reach only negative leaves near -0.0957.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_61_class_19 {
  static final double score0(double[] data) {
    // The (int) cast truncates, and a NaN code becomes 0 before the set lookup; a NaN in data[10]
    // passes the != 2.0 test.
    double pred = !GenModel.bitSetContains(GRPSPLIT0, 33, (int) data[49]) ? (data[10] != 2.0 ? (data[5] < 15.226545333862305 ? (data[37] < 79.5 ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31]) ? -0.09565302F : -0.09565227F) : (!GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[47]) ? -0.09565628F : -0.09565275F)) : (data[0] < 4305.5 ? (data[37] < 937.5 ? -0.09565249F : -0.0956523F) : -0.09565383F)) : (data[37] < 937.5 ? -0.095654406F : -0.09565802F)) : 0.095659986F;
    return pred;
  }

  public static final byte[] GRPSPLIT0 = {1};
  public static final byte[] GRPSPLIT1 = {-7, -1, -1, -1, -1, -1, -1, -1, -1, -1, 3};
  public static final byte[] GRPSPLIT2 = {-1, -5, 111, 127, -1, 15};

}
