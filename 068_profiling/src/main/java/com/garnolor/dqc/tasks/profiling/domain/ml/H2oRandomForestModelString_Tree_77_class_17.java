/*
 * Scores one row through a fixed decision tree that returns 1.0 at once unless data[77] < 0.5.
 * Otherwise it splits on data[27], data[7] and on GRPSPLIT0–1 for data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_77_class_17 {
  static final double score0(double[] data) {
    // Example: data[77]=0, data[27]=1, data[7]=0.05, data[37]=100 and data[41]=20 give 1.0.
    double pred = (data[77] < (double) 0.5 ?  (data[27] < (double) 0.9980469942092896 ? (float) 0.0 :  (data[7] < (double) 0.0939318984746933 ? (data[37] < (double) 742.5 ? (data[41] < (double) 26.0 ? (float) 1.0 : (float) 0.0) : (float) 1.0) :  (!(GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) ? (data[9] < (double) 22.5 ? ( (!(GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])) ? (float) 0.0 :  (data[43] < (double) 99.28572082519531 ? (float) 0.0 : (data[37] < (double) 500.5 ? (data[37] < (double) 240.5 ? (float) 1.0 : (float) 0.0) : (float) 0.0)))) : (float) 0.0) : (float) 1.0))) : (float) 1.0);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {32,64,0,0};
  public static final byte[] GRPSPLIT1 = {1,0,0,0};
}
