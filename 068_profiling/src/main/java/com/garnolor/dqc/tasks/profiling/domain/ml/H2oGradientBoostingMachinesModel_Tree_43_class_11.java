/*
 * Scores one row with a fixed decision tree whose root asks whether the int-truncated data[47] is
 * in GRPSPLIT0. Deeper nodes test numeric thresholds, an equality on data[10], and a second bit
 * set on data[31]. The float leaf reached is returned as a double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_43_class_11 {
  /**
   * When data[47] is not in GRPSPLIT0, every leaf reached lies near -0.0957. When it is in the
   * set, the result is 0.095691755 if data[50] is at least 0.5 or NaN, and 0.014858265 otherwise.
   */
  static final double score0(double[] data) {
    double pred = ((double) ((!(GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]))) ?
                        ((!(data[10] != 2.0)) ?
                                ((!(data[37] < 937.5)) ?
                                        -0.09571f :
                                        -0.095664784f) :
                                ((!(data[42] < 99.90406799316406)) ?
                                        -0.09571443f :
                                        ((!(data[5] < 15.226545333862305)) ?
                                                ((!(data[1] < 1329.5)) ?
                                                        -0.09567305f :
                                                        -0.095656894f) :
                                                ((!(GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31]))) ?
                                                        -0.09569057f :
                                                        -0.09565387f)))) :
                        ((!(data[50] < 0.5)) ?
                                0.095691755f :
                                0.014858265f)));
    return pred;
  }
  /**
   * Tested with offset 0 at the root.
   */
  public static final byte[] GRPSPLIT0 = new byte[] { 0, 0, 16, 0 };
  /**
   * Looked up with offset 1 for data[31], and only on the deepest path where data[5] is below
   * 15.226545333862305.
   */
  public static final byte[] GRPSPLIT1 = new byte[] { -3, -25, -17, -1, -2, -1, -1, -1, -1, -1, 3 };
}
