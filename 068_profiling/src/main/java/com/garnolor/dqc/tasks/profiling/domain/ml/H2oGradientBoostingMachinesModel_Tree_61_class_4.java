/*
 * Scores one row through a fixed decision tree, combining numeric thresholds with category-set
 * tests of data[31] in GRPSPLIT0 (offset 4) and data[49] in GRPSPLIT1 (offset 7).
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_61_class_4 {
  static final double score0(double[] data) {
    // Rows with data[58] NaN or not below 0.5 return 0.09572308 without further tests; e.g.
    // data[58]=0, data[31] outside GRPSPLIT0, data[4]=5000, data[1]=800 gives 0.085620016.
    double pred = data[58] < 0.5 ? (!GenModel.bitSetContains(GRPSPLIT0, 4, (int) data[31]) ? (data[4] < 4273.5 ? (!GenModel.bitSetContains(GRPSPLIT1, 7, (int) data[49]) ? (data[43] < 98.66072082519531 ? -0.075073875F : -0.095688045F) : 0.09041553F) : (data[1] < 887.5 ? 0.085620016F : (data[29] < 0.5312500596046448 ? -0.09565369F : -0.09566616F))) : 0.09578201F) : 0.09572308F;
    return pred;
  }

  public static final byte[] GRPSPLIT0 = {-125, 12, 40, 4, 0, -56, 0, 68, -8, 8};
  public static final byte[] GRPSPLIT1 = {-123, -112, 9, 13};

}
