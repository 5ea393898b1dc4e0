/*
 * Scores one decision tree for a feature row, first splitting on whether data[12] equals 3.0; each
 * side then tests (int) data[47] against bitsets, with further bitsets on data[31], data[49] and
 * data[34] and thresholds on data[5], data[9] and data[14].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_11_class_7 {
  static final double score0(double[] data) {
    // A data[12] of exactly 3.0 goes to the GRPSPLIT3 subtree. Any other value, NaN included,
    // starts with GRPSPLIT0 at offset 3, and membership there returns 0.16126314 directly.
    double pred = (data[12] != 3.0?!GenModel.bitSetContains(GRPSPLIT0, 3, (int) data[47])?(data[5] < 40.12300109863281?(!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])?(data[9] < 20.5?-0.09708541F:-0.098182745F):(!GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[31])?-0.09671468F:-0.09621817F)):(data[14] < 0.5000000596046448?-0.11416899F:-0.09704839F)):0.16126314F:(!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[47])?(!GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[49])?-0.10325153F:(!GenModel.bitSetContains(GRPSPLIT5, 1, (int) data[34])?-0.09711182F:-0.09648145F)):0.12216021F));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {
    1,
    20,
    24,
    116,
    24,
    3
  };
  public static final byte[] GRPSPLIT1 = new byte[] {
    63,
    -1,
    -10,
    -2,
    -13,
    7
  };
  public static final byte[] GRPSPLIT2 = new byte[] {
    -1,
    -17,
    -1,
    -1,
    -2,
    -1,
    -1,
    -1,
    -1,
    -1,
    3
  };
  public static final byte[] GRPSPLIT3 = new byte[] {
    1,
    0,
    0,
    0,
    1
  };
  public static final byte[] GRPSPLIT4 = new byte[] {
    -2,
    -9,
    -2,
    7
  };
  public static final byte[] GRPSPLIT5 = new byte[] {
    -5,
    -2,
    -1,
    -1,
    -1,
    -1,
    -1,
    127
  };
}
