/*
 * Scores one row through a fixed decision tree whose leaves are 0.0, 0.9 or 1.0. It mixes
 * threshold tests with categorical level sets on data[46], data[32] and data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_76_class_21 {
  static final double score0(double[] data) {
    // Example: data[75]=1 returns 1.0 at once; with data[75]=0, data[2]=100 and data[74]=1 the
    // result is 1.0, while data[74]=0 and data[73]=1 give 0.9.
    double pred = ((data[75] < (double) 0.5 ?  (data[2] < (double) 111.5 ?  (data[74] < (double) 0.5 ?  (data[73] < (double) 0.5 ?  (data[84] < (double) 0.5 ? ( (!(GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[46])) ? (float) 0.0 :  (!(GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[32])) ? (float) 0.0 : (data[1] < (double) 232.5 ? (float) 0.0 : (data[59] < (double) 0.5 ? (float) 0.9 : (float) 0.0))))) : (float) 0.0) : (float) 0.9) : (float) 1.0) : (data[66] < (double) 0.5 ?  (data[0] < (double) 4305.5 ? (float) 0.0 : ( (!(GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47])) ? (float) 0.0 : (float) 1.0))) : (float) 0.0)) : (float) 1.0));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {1,0,0,0};
  public static final byte[] GRPSPLIT1 = {1,0,0,0};
  public static final byte[] GRPSPLIT2 = {0,0,0,1};
}
