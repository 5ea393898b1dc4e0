/*
 * Scores one row with a fixed decision tree: data[88] first, then an equality test on data[10],
 * thresholds on data[37], data[42], data[5] and data[1], and one lookup of data[31] in GRPSPLIT0.
 * It returns the leaf constant reached.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_43_class_19 {
  /**
   * A data[88] at or above 0.5, or NaN, returns 0.09572936 at once. Every other leaf is near
   * -0.0957. Trace: data[88]=0, data[10]=2.0, data[37]=1000 gives -0.095689684. The array must
   * have at least 89 elements.
   */
  static final double score0(double[] data) {
    double pred = ((double) ((!(data[88] < 0.5)) ?
                        0.09572936f :
                        ((!(data[10] != 2.0)) ?
                                ((!(data[37] < 937.5)) ?
                                        -0.095689684f :
                                        -0.09566485f) :
                                ((!(data[42] < 99.90406799316406)) ?
                                        -0.09567885f :
                                        ((!(data[5] < 15.226545333862305)) ?
                                                ((!(data[1] < 1329.5)) ?
                                                        -0.09567319f :
                                                        -0.09565684f) :
                                                ((!(GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[31]))) ?
                                                        -0.09568231f :
                                                        -0.095653854f))))));
    return pred;
  }
  /**
   * Tested with offset 1 against the truncated data[31].
   */
  public static final byte[] GRPSPLIT0 = new byte[] { -3, -25, -17, -1, -2, -1, -1, -1, -1, -1, 3 };
}
