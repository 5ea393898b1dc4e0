/*
 * Decision tree whose root set test on data[31], read at offset 23, sends members to 1.0. Others
 * branch on data[9] < 3.5, with a data[45] set test on the low side and data[2], data[3], data[12]
 * and data[28] on the other; data[2] exactly 35 there scores 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_33_class_4 {
  public static final byte[] GRPSPLIT0 = {-123,0,0,0,0,0,13};
  public static final byte[] GRPSPLIT1 = {1,0,0,0};
  static final double score0(double[] data) {
    double pred =      (!GenModel.bitSetContains(GRPSPLIT0, 23, (int) data[31])? (data[9] < 3.5F ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[45])? 0.0F : (data[0] < 4305.5F ?
                  (data[83] < 0.5F ? (data[8] < 1.5F ? 0.0F : (data[82] < 0.5F ? 0.0F : 1.0F)) : 1.0F) :
                  1.0F)) : (data[2] < 111.5F ? (data[2] != 35.0F ?
                  (data[3] < 90.5F ?
                    (data[12] < 4.0F ? 0.0F :
                      (data[28] < 0.27500003576278687 ? 1.0F : 0.0F)) : 0.0F) : 1.0F) : 0.0F)) : 1.0F);
    return pred;
  }
}
