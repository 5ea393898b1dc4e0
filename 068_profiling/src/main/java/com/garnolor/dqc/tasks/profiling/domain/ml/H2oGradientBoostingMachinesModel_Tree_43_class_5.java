/*
 * Scores one row with a fixed decision tree whose first two nodes test the truncated data[49] and
 * data[47] against GRPSPLIT0 and GRPSPLIT1. Thresholds on data[5], data[28], data[37], data[30]
 * and data[8] then pick a leaf, which is returned as a double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_43_class_5 {
  /**
   * data[49] in GRPSPLIT0 returns 0.091461875. data[47] outside GRPSPLIT1 returns -0.095745444.
   * Trace otherwise: data[5]=20, data[28]=0.01, data[30]=0.9 gives 0.09579702. The highest index
   * read is 49.
   */
  static final double score0(double[] data) {
    double pred = ((double) ((!(GenModel.bitSetContains(GRPSPLIT0, 3, (int) data[49]))) ?
                        ((!(GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]))) ?
                                -0.095745444f :
                                ((!(data[5] < 15.226545333862305)) ?
                                        ((!(data[28] < 0.0507812574505806)) ?
                                                ((!(data[37] < 4838.5)) ?
                                                        -0.09579908f :
                                                        -0.09566529f) :
                                                ((!(data[30] < 0.8203126192092896)) ?
                                                        0.09579702f :
                                                        -0.09565751f)) :
                                        ((!(data[8] < 9.5)) ?
                                                -0.09621776f :
                                                ((!(data[37] < 79.5)) ?
                                                        -0.09567903f :
                                                        -0.09565998f)))) :
                        0.091461875f));
    return pred;
  }
  /**
   * Tested with offset 3 against data[49].
   */
  public static final byte[] GRPSPLIT0 = new byte[] { 1, 4, -119, -48 };
  /**
   * Tested with offset 0 against data[47].
   */
  public static final byte[] GRPSPLIT1 = new byte[] { 127, 83, -2, -1, -1, 31 };
}
