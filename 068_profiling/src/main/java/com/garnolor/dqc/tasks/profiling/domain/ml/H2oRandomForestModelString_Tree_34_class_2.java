/*
 * Walks one fixed decision tree over a feature row and returns 0, 0.25 or 1, testing the category
 * levels of data[47] and data[48] against GRPSPLIT0 and GRPSPLIT1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_34_class_2 {
  static final double score0(double[] data) {
    // The 0.25 leaf needs data[12] to equal exactly 5.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? (data[27] < 0.005859375931322575 ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[48]) ? (data[12] < 3.5 ? 0.0F : (data[37] < 157.5 ? (data[12] != 5.0 ? 0.0F : 0.25F) : (data[23] < 0.0625000074505806 ? (data[7] < 1.7366963624954224 ? 1.0F : 0.0F) : 0.0F))) : 1.0F) : 0.0F) : 1.0F);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] {0, 0, 64, -128};

  public static final byte[] GRPSPLIT1 = new byte[] {0, 64, 0, 0};

}
