/*
 * Scores one decision tree for a feature row, led by two threshold splits on data[39]; below 31 a
 * data[71] test and bitsets on data[47] and data[31] decide, while at 40.5 or above data[37],
 * data[40], data[38], data[4] and data[39] again decide.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_11_class_21 {
  static final double score0(double[] data) {
    // For example, data[39] = 35 passes the 40.5 test, fails the 31.0 test and returns
    // -0.11140181.
    double pred = (data[39] < 40.5?data[39] < 31.0?(data[71] < 0.5?(!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[47])?(!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31])?-0.096848F:-0.09624416F):(!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47])?-0.09634438F:-0.096197024F)):0.080626644F):-0.11140181F:data[37] < 79.5?(data[40] < 3.5?0.071782485F:0.12803777F):(data[38] != 2.0?0.11981997F:(data[4] < 925.5?0.0652739F:(data[39] < 135.0?-0.1267739F:-0.096950695F))));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {
    -97,
    -75,
    90,
    -65,
    -1,
    15
  };
  public static final byte[] GRPSPLIT1 = new byte[] {
    -3,
    -1,
    -1,
    -2,
    -1,
    -33,
    -2,
    -1,
    -1,
    -2,
    3
  };
  public static final byte[] GRPSPLIT2 = new byte[] {
    -1,
    -3,
    -17,
    -5,
    -1,
    31
  };
}
