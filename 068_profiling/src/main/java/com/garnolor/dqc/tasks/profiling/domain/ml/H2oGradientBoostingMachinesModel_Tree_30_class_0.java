/*
 * Returns one decision tree's leaf value for a row. It splits first on column 50 at 0.5, then on
 * column 47 membership in GRPSPLIT0 (offset 8) or on numeric thresholds.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_30_class_0 {
  static final double score0(double[] data) {
    // When data[50] is 0.5 or more, or NaN, only columns 12 and 8 matter; for example, data[12] =
    // 3 gives 0.09911192.
    double pred = (data[50] < 0.5)?((!GenModel.bitSetContains(GRPSPLIT0, 8, (int)data[47]))?(data[5] < 40.12300109863281?(data[5] < 37.52499008178711?(data[6] < 30.0?-0.09577025F:-0.09750266F):0.051656388F):-0.0972949F):0.08814348F):(data[12] < 2.5?(data[8] < 10.5?-0.09566994F:-0.095709875F):0.09911192F);
    return pred;
  }
  
  public static final byte[] GRPSPLIT0 = new byte[]{(byte)33, (byte)-124, (byte)62, (byte)18, (byte)8};
}
