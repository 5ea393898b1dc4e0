/*
 * Scores a numeric row with one hard-coded tree whose root is a category test on data[49] against
 * GRPSPLIT0, offset 33.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_51_class_19 {
  static final double score0(double[] data) {
    // A row whose data[49] level is in GRPSPLIT0 returns 0.09567995 at once. Other rows continue
    // through data[10], data[42], data[5] and a data[31] set test with offset 1.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 33, (int) data[49]) ? (data[10] != 2.0 ? (data[42] < 99.90406799316406 ? (data[5] < 15.226545333862305 ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31]) ? -0.095662445F : -0.09565264F) : (data[1] < 1329.5 ? -0.09565343F : -0.09565887F)) : -0.09566095F) : (data[37] < 937.5 ? -0.09565721F : -0.09566744F)) : 0.09567995F);
    return pred;
  }
  
  public static final byte[] GRPSPLIT0 = new byte[] { 1 };
  
  public static final byte[] GRPSPLIT1 = new byte[] { -3, -25, -17, -1, -2, -1, -1, -1, -1, -1, 3 };
}
