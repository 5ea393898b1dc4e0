/*
 * Returns the leaf value of one fixed regression tree for an input row. Three category lookups, on
 * columns 49, 47 and 31 against three static bit sets, route the row among numeric threshold
 * tests.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_93_class_5 {
  static final double score0(double[] data) {
    // A code in GRPSPLIT0 at offset 3 returns 0.095485516 at once. The data[9] equality test with
    // 11.0 is reached only on the deepest path, after data[8] falls below 9.5.
    double pred = ( !GenModel.bitSetContains(GRPSPLIT0, 3, (int) data[49]) ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]) ?
               (!(data[2] < 390.5) ? -0.09565243f : !GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[31]) ? -0.09565224f : -0.09565226f) :
               !(data[5] < 15.226545333862305) ? (!(data[3] < 180.5) ? 0.07667326f : !(data[28] < 0.0937500074505806) ? -0.095652215f : 0.0652668f)
               : !(data[8] < 9.5) ? -0.09565278f : !(data[9] != 11.0) ? -0.09565238f : -0.095652215f) : 0.095485516f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{-127, 0, -103, -111, };
  public static final byte[] GRPSPLIT1 = new byte[]{-1, 123, -1, -2, -1, 31, };
  public static final byte[] GRPSPLIT2 = new byte[]{-1, -9, -1, -1, -2, -1, -1, 3, };
}
