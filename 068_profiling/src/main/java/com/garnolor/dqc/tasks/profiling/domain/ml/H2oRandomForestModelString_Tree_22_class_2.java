/*
 * Scores a feature row with a decision tree. data[29] below about 0.994 gives 0.0 and data[57] at
 * 0.5 or more gives 1.0; other rows split on data[12], data[93], data[5] and a category set on
 * data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_22_class_2 {
  static final double score0(double[] data) {
    double pred = (data[29] < 0.9941407442092896 ? 0.0f :
        (data[57] < 0.5f ? (data[12] < 2.5f ? 0.0f : (data[93] < 0.5f ? (data[5] < 15.226545333862305 ? (data[56] < 0.5f ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? (data[28] < 0.20000001788139343 ? 0.0f :
        1.0f) : 1.0f) : 1.0f) : 0.0f) : 0.0f)) : 1.0f));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[]{0, 0, 0, -128};
}
