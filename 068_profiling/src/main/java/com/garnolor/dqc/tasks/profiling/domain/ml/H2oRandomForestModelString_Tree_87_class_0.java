/*
 * Scores one fixed decision tree and returns 0.0 or 1.0. The root sends any data[32] category
 * found in GRPSPLIT0, tested with bit offset 56, straight to 1.0. The rest descend through cuts on
 * data[8], data[5] and data[18], and a GRPSPLIT1 test on data[49].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_87_class_0 {
  static final double score0(double[] data) {
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 56, (int) data[32]) ? (data[8] < 5.0F ? (data[5] < 18.78318214416504 ? 0.0F : 1.0F) : (data[18] < 0.25236329436302185 ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[49]) ? (data[8] < 21.5F ? 0.0F : (data[10] < 0.5F ? 1.0F : (data[12] < 6.0F ? 0.0F : (data[8] < 34.0F ? (data[25] < 0.42500004172325134 ? 1.0F : 0.0F) : 0.0F)))) : 1.0F) : 1.0F)) : 1.0F);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] {1};
  public static final byte[] GRPSPLIT1 = new byte[] {-112, -128, 4, 0};
}
