/*
 * Evaluates one decision tree on a feature vector of at least 49 entries and returns 0 or 1. The
 * root splits on data[26].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_98_class_10 {
  static final double score0(double[] data) {
    double pred;
    // Example: data[26]=0.5 goes right. Then data[25]=0.001, data[41]=3 and data[5]=10 reach the
    // data[26] < 0.936 test, which passes and gives 1.
    pred = (double)(data[26] < 0.1840820610523224 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]) ? 0.0F :
        (data[27] < 0.9902344942092896 ? 0.0F :
        (data[23] < 0.9335938692092896 ? 0.0F : (data[12] < 1.5 ? (data[37] < 313.5 ? 1.0F : 0.0F) : 0.0F)))) : (data[25] < 0.007812500931322575 ? (data[41] < 7.0 ? (data[5] < 36.56636428833008 ? (data[26] < 0.9362565279006958 ? 1.0F : 0.0F) : (data[2] < 446.5 ? 1.0F : 0.0F)) : 0.0F) : 0.0F));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {1,0,0,0};
}
