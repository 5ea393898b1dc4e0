/*
 * Scores one row through a fixed decision tree that splits first on data[8] != 2.0; the leaves are
 * 0.0, 0.8076923 or 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_76_class_4 {
  static final double score0(double[] data) {
    // Example: data[8]=2.0 with data[9]=3 returns 0.8076923, widened from float precision, while
    // data[9]=4 returns 0.0.
    double pred = (data[8] != (double) 2.0 ? (data[58] < (double) 0.5 ?  (data[71] < (double) 0.5 ?  (data[27] < (double) 0.01171875186264515 ? ( (!(GenModel.bitSetContains(GRPSPLIT0, 25, (int) data[31])) ? ( (!(GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[32])) ? (float) 0.0 : ( (!(GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[49])) ? (float) 0.0 : (float) 1.0)))) : (float) 1.0)) : (float) 0.0) : (float) 0.0) : (float) 1.0) : (data[9] < (double) 3.5 ? (float) 0.8076923 : (float) 0.0));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {1,0,0,0,0,0,3};
  public static final byte[] GRPSPLIT1 = {1,0,0,0};
  public static final byte[] GRPSPLIT2 = {0,0,-128,0};
}
