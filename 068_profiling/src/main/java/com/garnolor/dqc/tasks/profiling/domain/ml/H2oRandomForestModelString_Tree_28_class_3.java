/*
 * Tree of thresholds with one bit-set test on data[48], split first on data[24]; leaves are 0.0 or
 * 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

 class H2oRandomForestModelString_Tree_28_class_3 {
  static final double score0(double[] data) {
    // Under data[24] < 0.071289070, data[9] < 50.5 and data[43] < 87.248886, data[12] is tested at
    // 2.5 and then 3.5. Only values in [2.5, 3.5) reach the data[11] test; for example, data[12]=3
    // with data[11]=20 gives 1.0.
    double pred = (data[ 24] < 0.071289070f) ? ((data[  9] < 50.5f) ? ((data[ 43] < 87.248886f) ? ((data[ 12] < 2.5f) ? ((GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[ 48]))? 1.0f : 0.0f) : ((data[ 12] < 3.5f) ? ((data[ 11] < 16.5f) ? 0.0f : 1.0f) : 0.0f)) : 0.0f) : ((data[ 37] < 138.0f) ? ((data[  7] < 3.8616447f) ? 1.0f : 0.0f) : 1.0f)) : ((data[ 30] < 0.16503908f) ? 0.0f : ((data[ 16] < 0.029296879f) ? 1.0f : 0.0f));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = {0, 0, 0, 64};
}
