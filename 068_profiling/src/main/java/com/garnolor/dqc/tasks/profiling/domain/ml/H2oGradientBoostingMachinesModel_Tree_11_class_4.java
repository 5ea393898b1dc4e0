/*
 * Scores one decision tree for a feature row, using data[58] first, then bitset tests on (int)
 * data[31] with offset 4 and (int) data[49] with offset 7, then thresholds on data[4], data[22]
 * and data[1].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_11_class_4 {
  static final double score0(double[] data) {
    double pred = (data[58] < 0.5?!GenModel.bitSetContains(GRPSPLIT0, 4, (int) data[31])?(!GenModel.bitSetContains(GRPSPLIT1, 7, (int) data[49])?(data[4] < 3173.5?(data[22] < 0.0007416931330226362?-0.09119185F:-0.09983378F):(data[1] < 887.5?0.08830949F:-0.09716502F)):0.1349925F):0.15666763F:0.12142413F);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {
    -125,
    12,
    -88,
    4,
    0,
    -56,
    0,
    68,
    -8
  };
  public static final byte[] GRPSPLIT1 = new byte[] {
    65,
    -101,
    -67,
    25
  };
}
