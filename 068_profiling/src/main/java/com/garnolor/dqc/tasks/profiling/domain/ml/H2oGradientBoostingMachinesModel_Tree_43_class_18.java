/*
 * Scores one row with a fixed decision tree whose root asks whether the truncated data[49] is in
 * GRPSPLIT0 with offset 2. Further nodes use thresholds on data[39], data[9], data[12] and
 * data[43] and two lookups of data[47]. The tree returns the constant leaf reached.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_43_class_18 {
  /**
   * If data[49] is in GRPSPLIT0, the result is 0.095797 with no further tests. Otherwise,
   * data[39]=120 with data[9]=5 gives 0.066043004. data[47] is checked against GRPSPLIT1 and then
   * GRPSPLIT2, with different offsets.
   */
  static final double score0(double[] data) {
    double pred = ((double) ((!(GenModel.bitSetContains(GRPSPLIT0, 2, (int) data[49]))) ?
                        ((!(data[39] < 108.0)) ?
                                ((!(data[9] < 11.5)) ?
                                        -0.095774256f :
                                        0.066043004f) :
                                ((!(GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]))) ?
                                        ((!(data[12] < 4.5)) ?
                                                -0.09566731f :
                                                -0.09598705f) :
                                        ((!(GenModel.bitSetContains(GRPSPLIT2, 7, (int) data[47]))) ?
                                                ((!(data[43] < 99.77679443359375)) ?
                                                        -0.095730685f :
                                                        -0.09567722f) :
                                                0.07567309f))) :
                        0.095797f));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] { -111, 2, 0, 72 };
  public static final byte[] GRPSPLIT1 = new byte[] { 127, -45, -3, -1, -1, 31 };
  /**
   * Uses offset 7 for data[47], unlike GRPSPLIT1, which uses offset 0 on the same value.
   */
  public static final byte[] GRPSPLIT2 = new byte[] { -3, 4, 1, 20, 16 };
}
