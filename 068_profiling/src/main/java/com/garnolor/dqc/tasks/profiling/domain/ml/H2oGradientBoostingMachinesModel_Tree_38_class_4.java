/*
 * Scores a row with a decision tree whose root looks up the data[31] category code in GRPSPLIT0 at
 * bit offset 23; a hit returns 0.098720275. The same column is tested again later against
 * GRPSPLIT1 at offset 0. The category codes are truncated to int first, so 2.7 is looked up as 2.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_38_class_4 {
  static final double score0(double[] data) {
    // Example: a root miss with data[12]=6 and data[37]=100 gives 0.09279499.
    double pred = ((!GenModel.bitSetContains(GRPSPLIT0, 23, (int) data[31])?(data[12] < 5.5D?(data[41] < 13.0D?(!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[31])? -0.09576928F :(data[5] < 15.226545333862305D? -0.08724028F : -0.09567057F)):(data[39] < 25.5D? 0.06712511F :(!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47])? -0.09570734F : -0.06580807F))):(data[37] < 430.5D? 0.09279499F : -0.09567706F)): 0.098720275F));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {-123, 0, 0, 0, 0, 0, 13};
  public static final byte[] GRPSPLIT1 = {-1, -33, -113, -21, -81, -9, -3, 126, -17, -1, 7};
  public static final byte[] GRPSPLIT2 = {-1, -73, -65, 7};
}
