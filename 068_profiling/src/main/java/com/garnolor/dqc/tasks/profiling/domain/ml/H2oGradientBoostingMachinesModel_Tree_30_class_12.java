/*
 * Scores a row through one decision tree that splits on columns 8, 5, 10, 6, 31, 37 and 11.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_30_class_12 {
  static final double score0(double[] data) {
    // Rows with data[8] of 32.5 or more, or NaN, skip the nested tests. For those rows, data[11] <
    // 37.0 gives 0.06349201 and anything else gives -0.10471074.
    double pred = (data[8] < 32.5)?(data[5] < 33.009727478027344?(data[10] != 2.0?(data[6] != 9.0?((!GenModel.bitSetContains(GRPSPLIT0, 1, (int)data[31]))?-0.0957614F:-0.09566742F):-0.09582966F):(data[37] < 915.5?-0.09572895F:-0.09580784F)):-0.096627675F):(data[11] < 37.0?0.06349201F:-0.10471074F);
    return pred;
  }
  
  public static final byte[] GRPSPLIT0 = new byte[]{(byte)-3, (byte)-25, (byte)-17, (byte)-9, (byte)-2, (byte)-1, (byte)-1, (byte)-1, (byte)-1, (byte)-2, (byte)3};
}
