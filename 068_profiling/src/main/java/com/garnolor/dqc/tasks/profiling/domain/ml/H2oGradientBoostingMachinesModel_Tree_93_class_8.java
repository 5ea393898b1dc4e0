/*
 * Scores a row through one fixed regression tree around numeric threshold splits. Column 32 is
 * read as a category code twice, against GRPSPLIT0 at offset 22 and against GRPSPLIT1 at offset 4.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_93_class_8 {
  static final double score0(double[] data) {
    // A code in GRPSPLIT0 returns 0.09565257. Other codes with data[10] exactly 2.0 end on the
    // data[37] split at 937.5.
    double pred = ( !GenModel.bitSetContains(GRPSPLIT0, 22, (int) data[32]) ? (!(data[10] != 2.0) ? (!(data[37] < 937.5) ? -0.095652394f : -0.09565227f) : !(data[71] < 0.5) ?
               (!(data[41] < 21.5) ? (!(data[1] < 234.5) ? -0.09565218f : -0.0956522f) : -0.0956524f) : !GenModel.bitSetContains(GRPSPLIT1, 4, (int) data[32])
               ? (!(data[41] < 15.5) ? -0.095652245f : -0.09565221f) : 0.09552977f) : 0.09565257f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{3, 0, 1, 0, 0, 0, 0, 72, };
  public static final byte[] GRPSPLIT1 = new byte[]{5, 6, 15, -15, -107, 4, -124, 18, 16, -8, };
}
