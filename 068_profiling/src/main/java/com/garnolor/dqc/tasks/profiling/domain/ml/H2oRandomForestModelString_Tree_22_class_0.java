/*
 * Scores a feature row with a decision tree. data[29] at or above about 0.992 returns the leaf
 * 0.002770083, and smaller values split on data[8] at 13.0 into category tests on data[48] and
 * data[32].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_22_class_0 {
  static final double score0(double[] data) {
    double pred = (data[29] < 0.9921876192092896 ? (data[8] < 13.0f ? (data[16] < 0.0742187574505806 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]) ?
        (data[12] < 3.5f ? 0.0f : 1.0f) : 1.0f) : (data[9] < 20.5f ? 0.0f : 1.0f)) : (!GenModel.bitSetContains(GRPSPLIT1, 56, (int) data[32]) ?
        (data[7] < 3.861644744873047 ? 0.0f : (data[21] < 0.5000000596046448 ? 1.0f : 0.0f)) : 1.0f)) : 0.002770083f);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[]{32, 0, 35, 0};
  public static final byte[] GRPSPLIT1 = new byte[]{1};
}
