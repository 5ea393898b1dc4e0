/*
 * Scores one row with a fixed decision tree whose root tests the truncated data[44] against
 * GRPSPLIT0. The not-in-set side uses an equality on data[10], thresholds on data[37], data[5] and
 * data[4], and lookups of data[47] and data[31]. The in-set side makes one more lookup of data[44]
 * in GRPSPLIT4. The tree returns the leaf constant reached.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_43_class_8 {
  /**
   * If data[44] is in GRPSPLIT0, the result is 0.095690124 or 0.09570003, depending on GRPSPLIT4.
   * Otherwise, every leaf lies near -0.0957. Trace: data[10]=2.0 with data[37]=1000 gives
   * -0.09568967. A NaN in data[44] casts to 0 before both lookups. The highest index read is 47.
   */
  static final double score0(double[] data) {
    double pred = ((double) ((!(GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[44]))) ?
                        ((!(data[10] != 2.0)) ?
                                ((!(data[37] < 937.5)) ?
                                        -0.09568967f :
                                        -0.095664844f) :
                                ((!(data[5] < 15.226545333862305)) ?
                                        ((!(data[4] < 4273.5)) ?
                                                -0.09567319f :
                                                ((!(GenModel.bitSetContains(GRPSPLIT3, 2, (int) data[47]))) ?
                                                        -0.095656365f :
                                                        -0.09565924f)) :
                                        ((!(data[37] < 79.5)) ?
                                                ((!(GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[47]))) ?
                                                        -0.09569627f :
                                                        -0.09566115f) :
                                                ((!(GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31]))) ?
                                                        -0.09566226f :
                                                        -0.095654026f)))) :
                        ((!(GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[44]))) ?
                                0.095690124f :
                                0.09570003f)));
    return pred;
  }
  /**
   * Offset 0 applies at the root lookup on data[44].
   */
  public static final byte[] GRPSPLIT0 = new byte[] { 0, -50, 7, 0 };
  /**
   * Offset 1 applies on data[31], reached when data[5] is below 15.226545333862305 and data[37]
   * below 79.5.
   */
  public static final byte[] GRPSPLIT1 = new byte[] { -3, -1, -1, -1, -1, -1, -1, -1, -1, -1, 1 };
  /**
   * Offset 1 applies on data[47], reached when data[5] is below 15.226545333862305 and data[37] is
   * at least 79.5.
   */
  public static final byte[] GRPSPLIT2 = new byte[] { -65, -1, 123, 127, -1, 15 };
  /**
   * Offset 2 applies on data[47], reached when data[5] is at least 15.226545333862305 and data[4]
   * below 4273.5.
   */
  public static final byte[] GRPSPLIT3 = new byte[] { 127, -17, -33, -33, -17 };
  /**
   * Offset 0 applies on data[44] again, only after data[44] was found in GRPSPLIT0.
   */
  public static final byte[] GRPSPLIT4 = new byte[] { 0, -58, 4, 0 };
}
