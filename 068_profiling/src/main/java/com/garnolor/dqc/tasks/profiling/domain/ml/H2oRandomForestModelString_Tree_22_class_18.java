/*
 * Scores a feature row with a decision tree that returns 0.0 unless data[29] is below about 0.298
 * and data[8] is below 9.0. On one path, data[10] is split at both 0.5 and 1.5.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_22_class_18 {
  static final double score0(double[] data) {
    double pred = (data[29] < 0.2978515923023224 ? (data[8] < 9.0f ? (data[82] < 0.5f ? (data[25] < 0.0742187574505806 ? (data[10] < 0.5f ? 1.0f : (data[43]
        < 99.55358123779297 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49]) ? 0.0f : (data[10] < 1.5f ? 0.0f : 1.0f)) : (data[8] <
        4.5f ? 0.0f : 1.0f))) : (data[53] < 0.5f ? 1.0f : 0.0f)) : 1.0f) : 0.0f) : 0.0f);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[]{1, 0, 0, 0};
}
