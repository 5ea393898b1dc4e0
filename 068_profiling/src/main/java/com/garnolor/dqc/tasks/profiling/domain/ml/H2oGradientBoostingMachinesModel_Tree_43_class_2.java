/*
 * Scores one row with a fixed decision tree and returns its leaf constant. data[56] is checked
 * first and data[49] second, tested against GRPSPLIT0. Thresholds on data[25], data[39], data[2],
 * data[1] and data[29] then pick a leaf.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_43_class_2 {
  /**
   * data[56] at or above 0.5, or NaN, gives 0.09587574. data[49] in GRPSPLIT0 gives 0.031838078.
   * Trace otherwise: data[25]=0.05 with data[39]=10 gives 0.0599534. data[25] is tested at two
   * thresholds on different branches, 0.0195 and 0.0113. The highest index read is 56.
   */
  static final double score0(double[] data) {
    double pred = ((double) ((!(data[56] < 0.5)) ?
                        0.09587574f :
                        ((!(GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49]))) ?
                                ((!(data[25] < 0.01953125186264515)) ?
                                        ((!(data[39] < 9.5)) ?
                                                0.0599534f :
                                                ((!(data[2] < 157.5)) ?
                                                        -0.095665485f :
                                                        -0.09575622f)) :
                                        ((!(data[1] < 1551.5)) ?
                                                ((!(data[29] < 0.0468750037252903)) ?
                                                        -0.09595957f :
                                                        -0.09567046f) :
                                                ((!(data[25] < 0.011268030852079391)) ?
                                                        0.068915784f :
                                                        -0.09572201f))) :
                                0.031838078f)));
    return pred;
  }
  /**
   * Tested with offset 0 against the truncated data[49].
   */
  public static final byte[] GRPSPLIT0 = new byte[] { 0, 16, 2, 0 };
}
