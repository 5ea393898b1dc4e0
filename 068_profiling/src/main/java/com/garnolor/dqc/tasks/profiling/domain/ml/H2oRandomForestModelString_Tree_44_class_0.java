/*
 * Scores one row through a decision tree of 0 and 1 leaves. data[50] chooses between a branch on
 * data[12], data[27], data[5] and GRPSPLIT0, and a branch on data[28], data[5] and data[12].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_44_class_0 {
  static final double score0(double[] data) {
      // data[12] != 5.0 is exact, so only a value of exactly 5 reaches the GRPSPLIT0 test on
      // data[47].
      double pred = data[50] < 0.5 ? (data[12] < 9.5 ? (data[27] < 0.9960938692092896 ? 0.0f : (data[12] != 5.0 ? (data[5] < 15.226545333862305 ? (data[51] < 0.5 ? 0.0f : 1.0f) : 0.0f) : (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? 0.0f : 1.0f))) : (data[23] < 0.5000000596046448 ? 1.0f : 0.0f)) : (data[28] < 0.9316407442092896 ? (data[5] < 18.78318214416504 ? (data[12] < 2.5 ? 0.0f : 1.0f) : 1.0f) : (data[12] < 10.5 ? 0.0f : 1.0f));
      return pred;
    }
    public static final byte[] GRPSPLIT0 = new byte[]{0, 32, 0, 0};
  }
