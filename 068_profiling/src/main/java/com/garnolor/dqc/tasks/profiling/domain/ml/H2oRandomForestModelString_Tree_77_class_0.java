/*
 * Scores one row with a fixed decision tree. A data[5] below about 17.0049 leads to a single
 * GRPSPLIT0 test on data[49]; otherwise GRPSPLIT1 and threshold tests decide.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_77_class_0 {
  static final double score0(double[] data) {
    // data[95] is read on one path only, so data needs 96 entries only when that path is taken;
    // arrays too short for the taken path throw.
    double pred = (data[5] < (double) 17.004863739013672 ? ( (!(GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49])) ? (float) 0.0 : (float) 1.0)) :  (!(GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[49])) ? (data[37] < (double) 118.5 ? (data[37] < (double) 23.5 ? (float) 1.0 :  (data[22] < (double) 0.005191851872950792 ? (data[25] < (double) 0.2656250298023224 ? (float) 0.0 : (float) 1.0) : (float) 1.0)) :  (data[10] < (double) 2.5 ? (float) 0.0 :  (data[23] < (double) 0.8671876192092896 ? (data[95] < (double) 0.5 ? (float) 1.0 : (float) 0.0) : (float) 0.0))) : (float) 1.0));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {-128,0,5,0};
  public static final byte[] GRPSPLIT1 = {16,0,4,0};
}
