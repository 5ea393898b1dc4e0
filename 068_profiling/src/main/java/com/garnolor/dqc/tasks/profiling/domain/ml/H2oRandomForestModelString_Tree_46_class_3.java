/*
 * Scores a feature row through one fixed decision tree, returning 0.0, 1.0 or 0.9583333 widened
 * from float.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_46_class_3 {
  static final double score0(double[] data) {
    // A NaN in any compared column fails every < test, so it follows the right-hand branch of that
    // test.
    double pred = (data[6] < 18.5 ? 0.0F : (data[21] < 0.1513672024011612 ? (data[7] < 1.7429585456848145 ? 0.0F : (data[12] < 3.5 ? 1.0F : (data[7] < 2.811923027038574 ? 1.0F : (data[7] < 3.800891160964966 ? 0.0F : (data[3] < 106.5 ? 0.0F : 1.0F))))) : (data[1] < 831.5 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49]) ? 0.0F : 0.9583333F) : 0.0F)));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[]{1, 0, 0, 16};
}
