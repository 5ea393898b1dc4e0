/*
 * Walks one fixed binary decision tree over the feature array and returns a leaf value of 0.0 or
 * 1.0; nothing in the array is written.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_46_class_22 {
  static final double score0(double[] data) {
    // Example: data[6]=22 takes the equality branch, so data[1]=900 returns 1.0.
    double pred = (data[6] < 44.0 ? (data[6] != 22.0 ? (data[5] < 40.12300109863281 ? 0.0F : (!GenModel.bitSetContains(GRPSPLIT0, 36, (int) data[47]) ? 0.0F : 1.0F)) : (data[1] < 831.5 ? 0.0F : 1.0F)) : (data[26] < 0.5000000596046448 ? 0.0F : 1.0F));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[]{1};
}
