/*
 * Scores one row through a fixed decision tree that splits first on data[37] at 4995.0. Its deep
 * left branch tests data[47] against GRPSPLIT0 and then GRPSPLIT1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_77_class_1 {
  static final double score0(double[] data) {
    // Example: data[37]=5000, data[50]=0 and data[43]=95 give 1.0, while data[43]=90 gives 0.0;
    // with data[37] below 4995 and data[30] below about 0.998 the result is 0.0.
    double pred = (data[37] < (double) 4995.0 ? (data[30] < (double) 0.9980469942092896 ? (float) 0.0 :  (data[77] < (double) 0.5 ? ( (!(GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) ? (float) 0.0 : ( (!(GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])) ? (data[63] < (double) 0.5 ? (data[39] < (double) 73.5 ? (data[37] < (double) 500.5 ? (data[11] < (double) 12.5 ? (data[36] < (double) 3.5 ?  (data[52] < (double) 0.5 ?  (data[5] < (double) 9.250961303710938 ? (float) 0.0 : (float) 1.0) : (float) 1.0) : (float) 0.0) : (float) 0.0) : (float) 0.0) : (float) 0.0) : (float) 0.0) : (float) 1.0)))) : (float) 0.0)) :  (data[50] < (double) 0.5 ? (data[43] < (double) 92.85714721679688 ? (float) 0.0 : (float) 1.0) : (float) 0.0));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {1,0,2,0};
  public static final byte[] GRPSPLIT1 = {0,16,0,0};
}
