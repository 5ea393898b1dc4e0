/*
 * Scores one decision tree for a feature row, starting from bitset tests on (int) data[33] and
 * (int) data[32] that both use offset 16, then data[10], data[22] and data[37] splits and further
 * bitsets on data[47] and data[49].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_11_class_20 {
  static final double score0(double[] data) {
    // data[10] != 2.0 is true for NaN, so a missing data[10] follows the same path as any value
    // other than 2.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 16, (int) data[33])?data[10] != 2.0?data[22] < 0.0011458334047347307?(!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])?(!GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[49])?-0.09745778F:-0.09698696F):(!GenModel.bitSetContains(GRPSPLIT3, 1, (int) data[47])?-0.0966561F:-0.09619766F)):-0.0993828F:(data[37] < 937.5?-0.0967075F:0.1282088F):(!GenModel.bitSetContains(GRPSPLIT4, 16, (int) data[32])?0.11106835F:0.12247718F));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {
    -1,
    -84,
    -35,
    -16,
    -37,
    127,
    120,
    19
  };
  public static final byte[] GRPSPLIT1 = new byte[] {
    63,
    127,
    -73,
    126,
    -2,
    7
  };
  public static final byte[] GRPSPLIT2 = new byte[] {
    -1,
    -9,
    -65,
    -1,
    7
  };
  public static final byte[] GRPSPLIT3 = new byte[] {
    -1,
    -3,
    -26,
    -9,
    -1,
    3
  };
  public static final byte[] GRPSPLIT4 = new byte[] {
    1,
    -88,
    48,
    32,
    -114,
    -96,
    20,
    42
  };
}
