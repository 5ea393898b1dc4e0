/*
 * Scores one fixed decision tree. A data[42] of at least 99.916, or NaN, returns 0.021002775.
 * Smaller values go through data[10], data[25], data[22], data[6] and data[37] and through bit-set
 * checks of data[48] and data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_80_class_17 {
  static final double score0(double[] data) {
    // data[6] is compared with 16.0 by exact equality, so only 16.0 itself reaches 0.0956536.
    double pred = (data[42] < 99.91606140136719D 
      ? (data[10] != 2.0D 
        ? (data[25] < 0.9921876192092896D 
          ? (!(GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48])) 
            ? -0.09565974F 
            : (data[22] < 0.005686313845217228D 
              ? -0.04557528F 
              : -0.09566064F)) 
          : (!(GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])) 
            ? -0.09565246F 
            : (data[6] != 16.0D 
              ? 0.09566398F 
              : 0.0956536F))) 
        : (data[37] < 937.5D 
          ? -0.09565341F 
          : -0.095662616F)) 
       : 0.021002775F);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {
    -1, -81, -17, -2
  };
  public static final byte[] GRPSPLIT1 = {
    36, 64, 6, 0
  };
}
