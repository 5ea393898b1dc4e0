/*
 * Scores one decision tree for a feature row; data[77], data[43] and data[22] thresholds combine
 * with two bitset tests on (int) data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_11_class_17 {
  static final double score0(double[] data) {
    // GRPSPLIT0 is tested with offset 1 and GRPSPLIT1 with offset 0 on the same truncated value.
    double pred = (data[77] < 0.5?data[43] < 99.90235137939453?(!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[47])?(!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])?-0.09907797F:(data[22] < 0.0011458334047347307?-0.08252037F:-0.10004506F)):0.08526582F):0.05864459F:0.12350192F);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {
    27,
    36,
    66,
    2,
    21,
    4
  };
  public static final byte[] GRPSPLIT1 = new byte[] {
    63,
    127,
    -11,
    -1,
    -1,
    31
  };
}
