/*
 * Scores one fixed decision tree. A data[10] equal to 2.0 goes straight to a split on data[39].
 * Other values are routed by thresholds on data[16], data[71], data[41], data[75], data[43] and
 * data[30] and by bit-set checks of data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_80_class_13 {
  static final double score0(double[] data) {
    // With data[10] other than 2.0, data[16] of at least 0.0498 and data[30] below 0.7715 give the
    // only positive leaf, 0.06572276.
    double pred = (data[10] != 2.0D 
      ? (data[16] < 0.0498046949505806D 
        ? (data[71] < 0.5D 
          ? (!(GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) 
            ? -0.09565239F 
            : (data[43] < 99.82456970214844D 
              ? -0.09565237F 
              : -0.09565228F)) 
          : (data[41] < 21.5D 
            ? -0.09565296F 
            : (data[75] < 0.5D 
              ? -0.09565226F 
              : -0.095652185F))) 
        : (data[30] < 0.7714844942092896D 
          ? 0.06572276F 
          : (!(GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])) 
            ? -0.09565223F 
            : -0.09565219F))) 
       : (data[39] < 7.0D 
        ? -0.095653005F 
        : -0.09565252F));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {
    -1, -73, -1, -1, -1, 27
  };
  public static final byte[] GRPSPLIT1 = {
    -12, -41, 15, 0
  };
}
