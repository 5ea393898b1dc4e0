/*
 * Scores one decision tree for a feature row; a data[24] threshold sends high values to a single
 * leaf, and the rest is decided by seven bitsets applied to (int) data[47], data[31], data[49] and
 * data[32], plus threshold checks on data[22], data[37] and data[12].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_11_class_22 {
  static final double score0(double[] data) {
    // With data[24] below 0.7441407, membership of (int) data[47] in GRPSPLIT0 (offset 1) picks
    // the GRPSPLIT6 subtree; outside it, GRPSPLIT1 on (int) data[31] chooses between the GRPSPLIT2
    // and GRPSPLIT3 side and the GRPSPLIT4 and GRPSPLIT5 side. Every leaf under that first split
    // lies between -0.0974 and -0.0961.
    double pred = (data[24] < 0.7441407442092896?!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[47])?(!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31])?(!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47])?(!GenModel.bitSetContains(GRPSPLIT3, 1, (int) data[49])?-0.09720165F:-0.09681406F):(data[22] < 0.001099246321246028?-0.09668839F:-0.097390816F)):(!GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[31])?(!GenModel.bitSetContains(GRPSPLIT5, 1, (int) data[32])?-0.096244305F:-0.096215725F):-0.09613862F)):(!GenModel.bitSetContains(GRPSPLIT6, 0, (int) data[47])?(data[37] < 958.0?-0.096233465F:-0.0962005F):(data[12] < 4.5?-0.09611253F:-0.096176125F)):0.1205076F);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {
    -97,
    -75,
    66,
    63,
    -1,
    15
  };
  public static final byte[] GRPSPLIT1 = new byte[] {
    -3,
    -17,
    -1,
    -10,
    -2,
    -1,
    -2,
    -1,
    -1,
    -2,
    3
  };
  public static final byte[] GRPSPLIT2 = new byte[] {
    63,
    127,
    -73,
    126
  };
  public static final byte[] GRPSPLIT3 = new byte[] {
    -1,
    -9,
    -73,
    -1,
    1
  };
  public static final byte[] GRPSPLIT4 = new byte[] {
    53,
    -20,
    -96,
    -110,
    31,
    -124,
    15,
    74,
    -114,
    27,
    2
  };
  public static final byte[] GRPSPLIT5 = new byte[] {
    -3,
    -1,
    -97,
    -1,
    95,
    -1,
    -1,
    -1,
    -1,
    63
  };
  public static final byte[] GRPSPLIT6 = new byte[] {
    -55,
    -75,
    -5,
    -59,
    127,
    29
  };
}
