/*
 * Scores one row with a fixed decision tree and returns the leaf reached as a double. The root
 * tests whether data[6] equals 10.0. Next comes a lookup of data[31] in GRPSPLIT0 with offset 17,
 * then thresholds on data[4] and data[1] and lookups of data[47] and data[32].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_43_class_20 {
  /**
   * data[6]==10.0 returns 0.08979833, and data[31] in GRPSPLIT0 returns 0.09581292. A NaN in
   * data[6] is not equal to 10.0, so it falls through to the lookup. Trace: data[4]=100,
   * data[10]=1, data[32] in GRPSPLIT1 gives 0.086675875.
   */
  static final double score0(double[] data) {
    double pred = ((double) ((!(data[6] != 10.0)) ?
                        0.08979833f :
                        ((!(GenModel.bitSetContains(GRPSPLIT0, 17, (int) data[31]))) ?
                                ((!(data[4] < 4273.5)) ?
                                        ((!(data[1] < 886.5)) ?
                                                ((!(GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47]))) ?
                                                        -0.09569122f :
                                                        -0.09567351f) :
                                                -0.096173994f) :
                                        ((!(data[10] != 2.0)) ?
                                                -0.09570866f :
                                                ((!(GenModel.bitSetContains(GRPSPLIT1, 4, (int) data[32]))) ?
                                                        -0.095678926f :
                                                        0.086675875f))) :
                                0.09581292f)));
    return pred;
  }
  /**
   * Offset 17 applies to the truncated data[31].
   */
  public static final byte[] GRPSPLIT0 = new byte[] { -91, -48, -2, -96, -80, 65, 57, 8, 1 };
  /**
   * Offset 4 applies to the truncated data[32], checked only when data[4] is below 4273.5 and
   * data[10] is not 2.0.
   */
  public static final byte[] GRPSPLIT1 = new byte[] { 5, -6, -3, -66, -17, -1, -49, 127, -1, 7 };
  /**
   * Offset 0 against data[47], reached only when data[4] is at least 4273.5 and data[1] at least
   * 886.5.
   */
  public static final byte[] GRPSPLIT2 = new byte[] { -18, -3, -2, 15 };
}
