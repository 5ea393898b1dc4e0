/*
 * Maps one input row to a leaf value of a fixed decision tree. It combines numeric thresholds with
 * GRPSPLIT0–2, which act as level sets for categorical splits on data[48], data[31] and data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_76_class_2 {
  static final double score0(double[] data) {
    // Example: with data[48] outside GRPSPLIT0, data[56]=0 and data[12]=2, the result is 0.0,
    // while data[56]>=0.5 gives 1.0 instead; the (int) casts truncate any fractional part before a
    // set lookup.
    double pred = (!(GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48])) ? (data[56] < (double) 0.5 ?  (data[12] < (double) 2.5 ? (float) 0.0 :  (data[71] < (double) 0.5 ?  (data[22] < (double) 0.015081093646585941 ?  (data[12] != (double) 5.0 ?  (data[11] < (double) 7.5 ?  (data[7] < (double) 1.3359203338623047 ? ( (!(GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[31])) ? (float) 0.0 : (data[27] < (double) 0.5000000596046448 ?  (data[7] < (double) 1.203964114189148 ? (float) 0.0 : (float) 1.0) : (float) 0.0))) : (float) 0.0) : (float) 0.0) : (data[10] != (double) 1.0 ? (float) 0.0 :  (data[58] < (double) 0.5 ? (data[7] < (double) 1.3359203338623047 ? ( (!(GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47])) ? (float) 0.0 : (float) 1.0)) : (float) 0.0) : (float) 0.0))) : (float) 1.0) : (float) 0.0)) : (float) 1.0) : (float) 1.0);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {0,64,16,0};
  public static final byte[] GRPSPLIT1 = {1,0,0,0};
  public static final byte[] GRPSPLIT2 = {1,0,0,0};
}
