/*
 * Scores one row with a fixed decision tree and returns the leaf constant it reaches. data[55]
 * decides first. Thresholds on data[5], data[16], data[9], data[29] and data[27] follow, and the
 * last two steps test data[31] against GRPSPLIT0 and GRPSPLIT1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_43_class_16 {
  /**
   * Any data[55] at or above 0.5, or NaN, returns 0.046607323 at once. Trace: data[55]=0,
   * data[5]=2, data[27]=0.01 gives 0.095134616. The highest index read is 55.
   */
  static final double score0(double[] data) {
    double pred = ((double) ((!(data[55] < 0.5)) ?
                        0.046607323f :
                        ((!(data[5] < 4.556636333465576)) ?
                                ((!(data[16] < 0.0976562649011612)) ?
                                        0.04476045f :
                                        ((!(data[9] < 15.5)) ?
                                                ((!(data[10] != 2.0)) ?
                                                        -0.095680304f :
                                                        -0.09566499f) :
                                                ((!(data[29] < 0.01562500186264515)) ?
                                                        -0.09567322f :
                                                        -0.09576981f))) :
                                ((!(data[27] < 0.003906250465661287)) ?
                                        0.095134616f :
                                        ((!(GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[31]))) ?
                                                -0.09566182f :
                                                ((!(GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[31]))) ?
                                                        -0.095654376f :
                                                        -0.09565469f))))));
    return pred;
  }
  /**
   * Tested with offset 1 against the truncated data[31].
   */
  public static final byte[] GRPSPLIT0 = new byte[] { -1, -17, -1, -1, -1, -1, -1, -1, -1, -65, 3 };
  /**
   * Also tested against data[31], but with offset 0. It is reached only when data[31] passed the
   * GRPSPLIT0 test.
   */
  public static final byte[] GRPSPLIT1 = new byte[] { -1, -7, -1, -1, -1, -9, 123, -1, 61 };
}
