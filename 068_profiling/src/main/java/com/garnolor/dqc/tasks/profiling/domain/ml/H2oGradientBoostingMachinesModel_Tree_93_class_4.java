/*
 * Scores a row through one fixed regression tree using numeric thresholds and category codes from
 * columns 49 and 31. These are looked up in GRPSPLIT1 at offset 7 and in GRPSPLIT0 at offset 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_93_class_4 {
  static final double score0(double[] data) {
    // Only data[10] exactly 2.0 enters the first subtree, which is decided by data[37] at 898.5
    // alone.
    double pred = ( !(data[10] != 2.0) ? (!(data[37] < 898.5) ? -0.095652536f : 0.049598753f) : !(data[58] < 0.5) ? 0.09565506f : !(data[5] < 4.556636333465576) ?
               (!GenModel.bitSetContains(GRPSPLIT1, 7, (int) data[49]) ? (!(data[27] < 0.01562500186264515) ? -0.09565228f : -0.092638664f) : 0.094396874f)
               : !(data[39] < 17.5) ? 0.08119663f : !GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[31]) ? -0.09565272f : -0.049576405f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{-1, -17, -33, -3, -41, -9, 127, -65, -9, -1, 3, };
  public static final byte[] GRPSPLIT1 = new byte[]{3, -101, -97, 13, };
}
