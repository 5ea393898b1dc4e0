/*
 * Scores one fixed decision tree split first on data[0] at 601.5. Smaller values go through
 * thresholds on data[26], data[3], data[4] and data[9]. Larger ones go through bit-set checks on
 * data[47], data[48] and data[31] plus further thresholds. score0 returns the leaf as a double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_80_class_10 {
  static final double score0(double[] data) {
    // Example: data[0] = 100, data[26] = 0.5, data[3] = 50, data[4] = 200 and data[9] = 20 reach
    // -0.04581199. A data[3] at or above 124 instead returns 0.072630145.
    double pred = (data[0] < 601.5D 
      ? (data[26] < 0.6572266221046448D 
        ? (data[3] < 124.0D 
          ? (data[4] < 310.0D 
            ? (data[9] < 17.5D 
              ? -0.09565312F 
              : -0.04581199F) 
            : (!(GenModel.bitSetContains(GRPSPLIT0, 2, (int) data[49])) 
              ? -0.09565222F 
              : -0.09565219F)) 
          : 0.072630145F) 
        : 0.08282682F) 
       : (!(GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])) 
        ? (!(GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[48])) 
          ? (data[50] < 0.5D 
            ? (data[39] < 4.0D 
              ? -0.09565362F 
              : -0.0956526F) 
            : -0.09565218F) 
          : (!(GenModel.bitSetContains(GRPSPLIT3, 1, (int) data[31])) 
            ? -0.09565233F 
            : -0.0956522F)) 
        : (data[20] < 0.1523437649011612D 
          ? (data[3] < 38.5D 
            ? (data[37] < 4995.0D 
              ? -0.09565233F 
              : -0.09565231F) 
            : (data[16] < 0.014743126928806305D 
              ? -0.095652334F 
              : -0.09565219F)) 
          : -0.09565456F)));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {
    -1, 121, -65, -1, 3
  };
  public static final byte[] GRPSPLIT1 = {
    -1, -9, -49, -2, -1, 31
  };
  public static final byte[] GRPSPLIT2 = {
    -2, -1, -1, 7
  };
  public static final byte[] GRPSPLIT3 = {
    -1, -5, -1, -1, -1, -1, -1, 1
  };
}
