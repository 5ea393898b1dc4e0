/*
 * Scores one row with a decision tree in which every row with data[39] >= 1.5 scores 0.0; inside,
 * data[25] chooses between threshold tests and a data[47] set test.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_33_class_17 {
  public static final byte[] GRPSPLIT0 = {4,64,6,0};
  static final double score0(double[] data) {
    // Example: data[39]=1, data[25]=0.5, data[8]=7, data[5]=10, data[37]=100, data[27]=0.6 ends at
    // 0.5.
    double pred =      (data[39] < 1.5F ?
                (data[25] < 0.9394532442092896 ?
                  (data[8] < 5.5F ? 0.0F :
                    (data[5] < 15.226545333862305 ?
                      (data[37] < 157.5F ? (data[27] < 0.5000000596046448 ? 0.0F : 0.5F) :
                        (data[23] < 0.5000000596046448 ? (data[8] < 10.5F ? 0.0F : 1.0F) : 0.0F)) : (data[7] < 0.12524253129959106 ? 1.0F : 0.0F))) : (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])? 0.0F : 1.0F)) : 0.0F);
    return pred;
  }
}
