/*
 * Scores one decision tree for a feature row: data[88] first separates a single leaf, and the
 * remaining branch is mostly categorical, testing (int) data[47], data[31] and data[49] against
 * nine bitsets with a few threshold checks on data[2], data[23] and data[37].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_11_class_19 {
  static final double score0(double[] data) {
    // A data[88] of 0.5 or more returns 0.110873185 at once; otherwise GRPSPLIT0 membership of
    // (int) data[47] picks between the subtree keyed on data[31] and data[49] and the one keyed on
    // GRPSPLIT4 and GRPSPLIT7. The int cast truncates toward zero, so 3.9 is tested as category 3,
    // and NaN casts to 0.
    double pred = (data[88] < 0.5?!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])?(!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31])?(!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[49])?(data[2] < 546.5?-0.09692449F:-0.09715999F):(!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[49])?0.0F:-0.0970975F)):-0.09621603F):(!GenModel.bitSetContains(GRPSPLIT4, 1, (int) data[47])?(!GenModel.bitSetContains(GRPSPLIT5, 1, (int) data[31])?(data[23] < 0.1875000298023224?-0.09684882F:-0.09641672F):(!GenModel.bitSetContains(GRPSPLIT6, 0, (int) data[31])?-0.09623561F:-0.096160516F)):(!GenModel.bitSetContains(GRPSPLIT7, 0, (int) data[47])?(data[37] < 938.5?-0.09623385F:-0.09620055F):(!GenModel.bitSetContains(GRPSPLIT8, 0, (int) data[47])?-0.09615996F:-0.096138865F))):0.110873185F);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {
    63,
    111,
    -105,
    126,
    -2,
    31
  };
  public static final byte[] GRPSPLIT1 = new byte[] {
    -3,
    -1,
    -1,
    -10,
    -1,
    -1,
    -2,
    -1,
    -1,
    -2,
    3
  };
  public static final byte[] GRPSPLIT2 = new byte[] {
    -2,
    -9,
    -73,
    1
  };
  public static final byte[] GRPSPLIT3 = new byte[] {
    -2,
    -9,
    -73,
    1
  };
  public static final byte[] GRPSPLIT4 = new byte[] {
    -1,
    -3,
    -10,
    -1,
    -1,
    15
  };
  public static final byte[] GRPSPLIT5 = new byte[] {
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
  public static final byte[] GRPSPLIT6 = new byte[] {
    -11,
    -19,
    -65,
    -77,
    -65,
    -25,
    -1,
    126,
    -17,
    31,
    2
  };
  public static final byte[] GRPSPLIT7 = new byte[] {
    -55,
    -75,
    -5,
    -59,
    127,
    31
  };
  public static final byte[] GRPSPLIT8 = new byte[] {
    -5,
    -17,
    -1,
    -3,
    97,
    7
  };
}
