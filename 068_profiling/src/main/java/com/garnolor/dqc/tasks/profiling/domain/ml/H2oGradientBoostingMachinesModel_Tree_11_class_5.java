/*
 * Scores one decision tree for a feature row, splitting on whether data[8] equals 13.0 and then on
 * data[7], data[16] and three chained bitset tests on (int) data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_11_class_5 {
  static final double score0(double[] data) {
    // Only a data[8] of exactly 13.0 reaches the data[16] split; NaN takes the != branch.
    double pred = (data[8] != 13.0?data[7] < 0.9810665249824524?0.11949546F:(!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])?-0.099802144F:(!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])?-0.096385546F:(!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47])?-0.0962512F:-0.09687255F))):(data[16] < 0.0019531252328306437?0.03555379F:0.1282503F));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {
    -65,
    47,
    -1,
    -1,
    -1,
    15
  };
  public static final byte[] GRPSPLIT1 = new byte[] {
    -33,
    -73,
    -1,
    -1,
    -1,
    7
  };
  public static final byte[] GRPSPLIT2 = new byte[] {
    -33,
    -73,
    -1,
    -1,
    -1,
    1
  };
}
