/*
 * Returns the leaf of one fixed tree for a feature row. It splits first on data[56], then on the
 * data[49] code against GRPSPLIT0, and on data[12], data[7] and data[9].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_12_class_2 {
  static final double score0(double[] data) {
    // A data[7] below 1.62815, reached when data[12] is 3.5 or more, gives the largest leaf,
    // 0.18832853.
    double pred = (data[56] < 0.5) ?
        (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49])) ?
          (data[12] < 3.5) ?
            (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[48])) ?
              -0.10369343f :
              (!GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[31])) ?
                -0.09663262f :
                -0.096129045f :
            (data[7] < 1.6281529664993286) ?
              0.18832853f :
              (data[9] < 39.5) ?
                -0.0988525f :
                -0.107206754f :
          0.051120717f :
        0.11103689f;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {0, 16, 2, 0};
  public static final byte[] GRPSPLIT1 = {-1, 111, -69, -2, 1};
  public static final byte[] GRPSPLIT2 = {-3, -17, -1, -10, 126, -1, -10, 125, -1, -2, 3};
}
