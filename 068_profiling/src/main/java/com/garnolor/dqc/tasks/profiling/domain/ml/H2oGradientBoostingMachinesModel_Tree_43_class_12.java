/*
 * Scores one row with a fixed decision tree and returns the leaf constant it reaches. data[0] is
 * split at 601.5 and again at 300.5. Numeric comparisons, an equality test on data[10], and one
 * bit-set lookup of data[49] in GRPSPLIT0 choose the path.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_43_class_12 {
  /**
   * Trace: data[0]=700, data[8]=40, data[30]=0.6 gives 0.095832705. Trace: data[0]=100,
   * data[6]=10, data[9]=20 gives -0.095663816. A NaN in a less-than test goes to the first branch.
   * A NaN in data[10] counts as not equal to 2.0.
   */
  static final double score0(double[] data) {
    double pred = ((double) ((!(data[0] < 601.5)) ?
                        ((!(data[8] < 33.0)) ?
                                ((!(data[30] < 0.5859375596046448)) ?
                                        0.095832705f :
                                        0.080057964f) :
                                ((!(data[10] != 2.0)) ?
                                        -0.0956823f :
                                        ((!(data[43] < 99.88839721679688)) ?
                                                -0.09567537f :
                                                ((!(data[39] < 17.5)) ?
                                                        -0.0956684f :
                                                        -0.0956637f)))) :
                        ((!(data[6] < 39.0)) ?
                                -0.096560374f :
                                ((!(data[0] < 300.5)) ?
                                        ((!(GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49]))) ?
                                                -0.095663935f :
                                                ((!(data[7] < 1.082413911819458)) ?
                                                        -0.095667355f :
                                                        -0.095658265f)) :
                                        ((!(data[9] < 17.5)) ?
                                                -0.095663816f :
                                                -0.09571992f)))));
    return pred;
  }
  /**
   * Consulted only when data[0] lies in [300.5, 601.5) and data[6] is below 39. The lookup uses
   * offset 0 on the truncated data[49].
   */
  public static final byte[] GRPSPLIT0 = new byte[] { -3, -17, -3, -1, 15 };
}
