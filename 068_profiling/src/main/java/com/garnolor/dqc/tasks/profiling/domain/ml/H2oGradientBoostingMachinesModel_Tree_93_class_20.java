/*
 * Scores one row through a fixed regression tree whose root tests the category code in column 35
 * against GRPSPLIT0 at offset 12. It then tests numeric columns and column 33 against GRPSPLIT1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_93_class_20 {
  static final double score0(double[] data) {
    // With data[59] below 0.5, a data[22] value at or above about 0.00226 ends at -0.09565305
    // without the column 33 lookup.
    double pred = ( !GenModel.bitSetContains(GRPSPLIT0, 12, (int) data[35]) ? (!(data[59] < 0.5) ? 0.034248367f : !(data[22] < 0.002255859551951289) ?
               -0.09565305f : !GenModel.bitSetContains(GRPSPLIT1, 2, (int) data[33]) ? (!(data[10] != 2.0) ? -0.095652506f : -0.09565228f) : 0.09232122f) : 0.09565525f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{43, -112, 20, 8, 72, 114, -123, };
  public static final byte[] GRPSPLIT1 = new byte[]{87, -27, -65, -17, -9, -1, -9, 127, -1, 7, };
}
