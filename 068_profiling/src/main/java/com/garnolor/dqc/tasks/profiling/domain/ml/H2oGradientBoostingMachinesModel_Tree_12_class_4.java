/*
 * Scores one feature row through a fixed tree of threshold and categorical splits, returning the
 * leaf constant reached.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_12_class_4 {
  static final double score0(double[] data) {
    // Example: data[58]=0, data[31] not in GRPSPLIT0, data[5]=3 and data[29]=0.5 fail the test 3 <
    // 2.8556. The result is -0.09658049.
    double pred = (data[58] < 0.5f ? (!GenModel.bitSetContains(GRPSPLIT0, 4, (int) data[31]) ? (data[5] < 4.556636333465576f ? (data[29] < 0.7226563692092896f ? (data[5] < 2.855562925338745f ? -0.10161083f : -0.09658049f) : 0.08644234f) : (!GenModel.bitSetContains(GRPSPLIT1, 4, (int) data[49]) ? (data[22] < 0.0007416931330226362f ? -0.09669409f : -0.09927388f) : 0.120785505f)) : 0.15676036f) : 0.11768101f);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = {
          -125, 12, 40, 4, 0, -56, 0, 68, -8, 4
  };
  public static final byte[] GRPSPLIT1 = {
          1, -128, 76, 72
  };
}
