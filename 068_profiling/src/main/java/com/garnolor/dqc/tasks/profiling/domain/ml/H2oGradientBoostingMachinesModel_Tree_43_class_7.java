/*
 * Scores one row with a fixed decision tree whose root tests whether data[12] equals 3.0. Both
 * sides then use bit-set lookups from five tables on data[47], data[35] and data[31], plus
 * thresholds on data[37] and data[50]. The tree returns the reached leaf as a double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_43_class_7 {
  /**
   * Trace: data[12]=3.0 with data[47] in GRPSPLIT3 gives 0.089910015. Trace: data[12]=1, data[47]
   * in GRPSPLIT0, data[50]=0 gives 0.0693524. data[47] is tested against three different tables,
   * so the result depends on its membership in each one. The highest index read is 50.
   */
  static final double score0(double[] data) {
    double pred = ((double) ((!(data[12] != 3.0)) ?
                        ((!(GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[47]))) ?
                                ((!(GenModel.bitSetContains(GRPSPLIT4, 1, (int) data[35]))) ?
                                        -0.0956755f :
                                        -0.09565366f) :
                                0.089910015f) :
                        ((!(GenModel.bitSetContains(GRPSPLIT0, 3, (int) data[47]))) ?
                                ((!(data[37] < 4995.0)) ?
                                        -0.09578498f :
                                        ((!(GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]))) ?
                                                ((!(data[37] < 859.5)) ?
                                                        -0.0956907f :
                                                        -0.095667146f) :
                                                ((!(GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[31]))) ?
                                                        -0.095676124f :
                                                        -0.09565379f))) :
                                ((!(data[50] < 0.5)) ?
                                        -0.095653534f :
                                        0.0693524f))));
    return pred;
  }
  /**
   * Offset 3 applies to data[47], at the first test when data[12] is not 3.0.
   */
  public static final byte[] GRPSPLIT0 = new byte[] { 1, 16, 26, 116, 24, 1 };
  /**
   * Offset 0 applies to data[47], reached when data[47] is not in GRPSPLIT0 and data[37] is below
   * 4995.
   */
  public static final byte[] GRPSPLIT1 = new byte[] { 63, -1, -10, -2, -13, 31 };
  /**
   * Offset 1 applies to data[31].
   */
  public static final byte[] GRPSPLIT2 = new byte[] { -1, -27, 111, -65, -16, -33, -1, -2, -1, -1, 3 };
  /**
   * Offset 0 applies to data[47], on the data[12]==3.0 side only.
   */
  public static final byte[] GRPSPLIT3 = new byte[] { 1, 0, 0, 0, 1 };
  /**
   * Offset 1 applies to data[35], reached only when data[47] is outside GRPSPLIT3.
   */
  public static final byte[] GRPSPLIT4 = new byte[] { -1, -1, -1, -1, -1, -1, -1, 1 };
}
