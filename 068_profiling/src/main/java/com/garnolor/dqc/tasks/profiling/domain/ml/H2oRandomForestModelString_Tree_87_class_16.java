/*
 * Scores one fixed decision tree and returns 0.0 or 1.0. A data[32] category in GRPSPLIT0 gives
 * 1.0 at once. Otherwise data[55] picks between a long chain ending in a data[16] cut and a short
 * branch over data[52], data[39], data[77] and data[53].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_87_class_16 {
  static final double score0(double[] data) {
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[32]) ? (data[55] < 0.5F ? (data[12] < 1.5F ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[49]) ? 0.0F : (data[23] < 0.01562500186264515 ? (data[30] < 0.7968751192092896 ? 0.0F : (data[42] < 91.71052551269531 ? 0.0F : (data[8] < 6.5F ? (data[16] < 0.021359998732805252 ? 1.0F : 0.0F) : 0.0F))) : 0.0F)) : 0.0F) : (data[52] < 0.5F ? (data[39] < 9.5F ? (data[77] < 0.5F ? (data[53] < 0.5F ? 1.0F : 0.0F) : 0.0F) : 1.0F) : 0.0F)) : 1.0F);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] {-82, 31, 0, 0};
  public static final byte[] GRPSPLIT1 = new byte[] {1, 0, 0, 0};
}
