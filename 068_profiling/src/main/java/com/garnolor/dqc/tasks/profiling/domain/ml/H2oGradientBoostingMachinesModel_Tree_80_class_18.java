/*
 * Scores one fixed decision tree in which data[39] is tested at the root and again at 150.5.
 * Values from 108 up to 150.5 give 0.069470145, and larger or NaN values give -0.09565237. Values
 * below 108 go through bit-set checks of data[47] and data[49] and tests on data[43] and data[10].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_80_class_18 {
  static final double score0(double[] data) {
    double pred = (data[39] < 108.0D 
      ? (!(GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) 
        ? (!(GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[49])) 
          ? -0.09565536F 
          : (data[43] < 99.77679443359375D 
            ? (data[10] != 2.0D 
              ? -0.09565253F 
              : -0.09565287F) 
            : -0.09565292F)) 
        : 0.056251638F) 
       : (data[39] < 150.5D 
        ? 0.069470145F 
        : -0.09565237F));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {
    0, 18, 2, 0
  };
  public static final byte[] GRPSPLIT1 = {
    -43, -1, -1, -2, 15
  };
}
