/*
 * Scores a row through one fixed decision tree, returning 0.0, 1.0 or 0.25 widened from float.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_47_class_13 {
  static final double score0(double[] data) {
    // data[39] is tested twice on one path, first against 3.0 and then against 1.5, so the inner
    // test only splits values under 3.0.
    double pred = (data[50] < 0.5 ? (data[39] < 3.0 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? 0.0F : (data[11] < 9.5 ? 0.0F : (data[11] < 17.5 ? (data[28] < 0.2812500298023224 ? (data[64] < 0.5 ? (data[25] < 0.5000000596046448 ? 0.0F : 1.0F) : 0.0F) : (data[39] < 1.5 ? (data[21] < 0.1250000149011612 ? 0.25F : 0.0F) : 0.0F)) : 0.0F))) : 0.0F) : (data[27] < 0.9687501192092896 ? 0.0F : (data[23] < 0.009765625931322575 ? (data[8] < 21.5 ? (data[12] < 3.0 ? 1.0F : 0.0F) : 0.0F) : 0.0F)));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[]{1, 0, 0, 0};
}
