/*
 * Scores one decision tree for a feature row, routing on data[55], data[43] and data[16]
 * thresholds and then on bitset membership of (int) data[47] and (int) data[31].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_11_class_16 {
  static final double score0(double[] data) {
    // A data[55] of 0.5 or more, or NaN, skips every other test and yields 0.110446416, because a
    // < comparison with NaN is false.
    double pred = (data[55] < 0.5?data[43] < 89.84375?data[16] < 0.0937500149011612?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])?(!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31])?-0.09708277F:-0.09644638F):(!GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[31])?-0.096663445F:-0.09640828F)):0.0472875F:0.08168577F:0.110446416F);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {
    -1,
    111,
    -65,
    126,
    126,
    31
  };
  public static final byte[] GRPSPLIT1 = new byte[] {
    -1,
    -1,
    -3,
    -1,
    -65,
    -1,
    -1,
    -65,
    -1
  };
  public static final byte[] GRPSPLIT2 = new byte[] {
    -7,
    -37,
    15,
    -8,
    -41,
    -65,
    -65,
    -1,
    -67
  };
}
