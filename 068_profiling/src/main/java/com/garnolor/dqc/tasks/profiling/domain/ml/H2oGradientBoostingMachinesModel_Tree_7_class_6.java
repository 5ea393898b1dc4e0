/*
 * Scores one fixed decision tree over a numeric feature array: score0 descends nested conditionals
 * from the root to a leaf and returns that leaf's float constant widened to double. Numeric splits
 * compare data[21] and data[9] with thresholds. Categorical splits truncate data[47], data[31] or
 * data[48] to int and test membership in the GRPSPLIT bit sets declared below.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_7_class_6 {
  static final double score0(double[] data) {
    // Example: data[21] = 0.9 misses the first threshold, so data[9] = 30 (< 44.5) yields
    // 0.15585098. NaN in data[21] goes the same way, since any comparison with NaN is false.
    double pred = (data[21] < 0.8857423067092896D 
      ? (data[21] < 0.3321533799171448D 
        ? (!(GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[47])) 
          ? (!(GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31])) 
            ? (!(GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47])) 
              ? -0.09781556F 
              : -0.09734818F) 
            : (!(GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[31])) 
              ? -0.09684743F 
              : -0.096728034F)) 
          : (!(GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[47])) 
            ? (!(GenModel.bitSetContains(GRPSPLIT5, 0, (int) data[47])) 
              ? 0.0F 
              : -0.09686529F) 
            : (!(GenModel.bitSetContains(GRPSPLIT6, 0, (int) data[48])) 
              ? -0.096724845F 
              : -0.096631296F))) 
        : -0.1002861F) 
       : (data[9] < 44.5D 
        ? 0.15585098F 
        : 0.10348698F));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {
    -97, -75, 74, 63, -1, 15
  };
  public static final byte[] GRPSPLIT1 = {
    -3, -17, -1, -10, -2, -1, -2, -1, -1, -2, 3
  };
  public static final byte[] GRPSPLIT2 = {
    63, 127, -73, 126
  };
  public static final byte[] GRPSPLIT3 = {
    -11, -17, -96, -110, 31, -124, 15, 74, -114, 27, 3
  };
  public static final byte[] GRPSPLIT4 = {
    -55, -67, -21, -1, -1, 29
  };
  public static final byte[] GRPSPLIT5 = {
    -1, -2, -9, -1, -1, 15
  };
  public static final byte[] GRPSPLIT6 = {
    62, -33, -36, 15
  };
}
