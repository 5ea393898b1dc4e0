/*
 * Scores one fixed decision tree. An exact equality test on data[6] guards the root. After it,
 * score0 follows bit-set membership checks on data[47], data[31] and data[32] and thresholds on
 * data[39], data[5] and data[12] down to a leaf, returning its float constant as a double. The
 * nine GRPSPLIT arrays hold the category sets those checks read.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_7_class_9 {
  static final double score0(double[] data) {
    // Only data[6] exactly equal to 29.0 returns 0.13178934. Every other value enters the subtree,
    // NaN included because != is true for NaN. For example, data[47] missing from GRPSPLIT0 and
    // GRPSPLIT2, data[31] missing from GRPSPLIT1 and data[39] = 10 give -0.097920135.
    double pred = (data[6] != 29.0D 
      ? (!(GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[47])) 
        ? (!(GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31])) 
          ? (!(GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47])) 
            ? (data[39] < 14.5D 
              ? -0.097920135F 
              : -0.09767391F) 
            : (data[5] < 44.528106689453125D 
              ? -0.09737436F 
              : -0.09669056F)) 
          : (!(GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[31])) 
            ? (!(GenModel.bitSetContains(GRPSPLIT4, 1, (int) data[32])) 
              ? -0.09692965F 
              : -0.09682129F) 
            : -0.09672788F)) 
        : (!(GenModel.bitSetContains(GRPSPLIT5, 0, (int) data[47])) 
          ? (!(GenModel.bitSetContains(GRPSPLIT6, 0, (int) data[47])) 
            ? 0.0F 
            : (!(GenModel.bitSetContains(GRPSPLIT7, 0, (int) data[47])) 
              ? -0.096829005F 
              : -0.09686353F)) 
          : (!(GenModel.bitSetContains(GRPSPLIT8, 0, (int) data[47])) 
            ? -0.0967239F 
            : (data[12] < 4.5D 
              ? -0.096614204F 
              : -0.09673686F)))) 
       : 0.13178934F);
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
    -3, -1, -33, -1, -33, -1, -1, -1, -1, -65, 15
  };
  public static final byte[] GRPSPLIT5 = {
    -55, -67, -21, -41, 127, 29
  };
  public static final byte[] GRPSPLIT6 = {
    -1, -2, -9, -1, -1, 15
  };
  public static final byte[] GRPSPLIT7 = {
    -1, -2, -9, -1, -1, 1
  };
  public static final byte[] GRPSPLIT8 = {
    -5, -21, -1, -12, 97, 7
  };
}
