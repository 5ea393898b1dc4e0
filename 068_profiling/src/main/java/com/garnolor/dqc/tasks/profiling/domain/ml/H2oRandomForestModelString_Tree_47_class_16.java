/*
 * Scores a row through one fixed decision tree to 0.0 or 1.0, using an equality test on data[10]
 * and one GRPSPLIT0 membership test on the truncated data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_47_class_16 {
  static final double score0(double[] data) {
    // Example: data[55]=0 and data[42]=95 return 1.0.
    double pred = (data[55] < 0.5 ? (data[42] < 89.73410034179688 ? (data[27] < 0.9960938692092896 ? 0.0F : (data[10] != 1.0 ? 0.0F : (data[8] < 15.5 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? 0.0F : 1.0F) : 0.0F))) : (data[42] < 99.89974975585938 ? 1.0F : 0.0F)) : (data[27] < 0.9960938692092896 ? 1.0F : (data[37] < 2966.0 ? (data[5] < 8.113272666931152 ? 1.0F : 0.0F) : 0.0F)));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[]{-128, 0, 0, 0};
}
