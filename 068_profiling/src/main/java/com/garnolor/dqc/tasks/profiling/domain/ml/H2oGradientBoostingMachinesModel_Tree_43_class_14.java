/*
 * Scores one row with a fixed decision tree and returns the constant of the leaf reached. The root
 * divides on data[37] at 966.5. The upper half uses only numeric thresholds. The lower half tests
 * data[10] for equality with 2.0 and then checks data[48], data[49] and data[47] against three bit
 * sets.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_43_class_14 {
  /**
   * Trace: data[37]=1000 with data[1]=500 gives 0.045814466. Trace: data[37]=100 with data[10]=2.0
   * gives -0.10174514, the lowest leaf here. A NaN in data[37] counts as at least 966.5 and takes
   * the upper half. The highest index read is 49.
   */
  static final double score0(double[] data) {
    double pred = ((double) ((!(data[37] < 966.5)) ?
                        ((!(data[1] < 997.5)) ?
                                ((!(data[27] < 0.011718750931322575)) ?
                                        ((!(data[1] < 2966.0)) ?
                                                ((!(data[23] < 0.6015625596046448)) ?
                                                        -0.09568914f :
                                                        -0.095735565f) :
                                                ((!(data[25] < 0.01562500186264515)) ?
                                                        -0.09565373f :
                                                        -0.09565853f)) :
                                        -0.06336687f) :
                                0.045814466f) :
                        ((!(data[10] != 2.0)) ?
                                -0.10174514f :
                                ((!(GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]))) ?
                                        ((!(GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[49]))) ?
                                                -0.09704697f :
                                                ((!(data[39] < 72.5)) ?
                                                        0.031867076f :
                                                        -0.025811864f)) :
                                        ((!(data[12] < 1.5)) ?
                                                ((!(GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47]))) ?
                                                        -0.09584483f :
                                                        -0.0957705f) :
                                                0.09442601f)))));
    return pred;
  }
  /**
   * Tested with offset 0 against the truncated data[48], the first check once data[10] is not 2.0.
   */
  public static final byte[] GRPSPLIT0 = new byte[] { 48, -62, -43, 43 };
  /**
   * Tested with offset 0 against data[49]. It is reached only when data[48] is not in GRPSPLIT0.
   */
  public static final byte[] GRPSPLIT1 = new byte[] { -1, -1, 111, -1, 15 };
  /**
   * Tested with offset 0 against data[47]. It is reached only when data[48] is in GRPSPLIT0 and
   * data[12] is at least 1.5.
   */
  public static final byte[] GRPSPLIT2 = new byte[] { -1, -1, -45, -33, 31 };
}
