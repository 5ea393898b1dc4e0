/*
 * Walks one fixed decision tree over a feature row and returns the leaf constant it reaches; the
 * three byte arrays are category sets read by GenModel.bitSetContains.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_86_class_4 {
  static final double score0(double[] data) {
    // Any data[58] of 0.5 or more, or NaN, returns 1.0 at once, because NaN fails every less-than
    // test and takes the right-hand branch.
    double pred = (data[58] < 0.5F ? (data[29] < 0.9980469942092896 ? 0.0F : (data[2] < 55.5F ? (data[4] < 4273.5F ? (!GenModel.bitSetContains(GRPSPLIT0, 23, (int) data[31]) ? (data[60] < 0.5F ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[34]) ? 0.0F : (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[48]) ? 0.0F : 0.016393442F)) : 1.0F) : 1.0F) : (data[39] < 17.5F ? 0.05882353F : 1.0F)) : 0.0F)) : 1.0F);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] {-123, 0, 0, 0, 0, 0, 8};
  public static final byte[] GRPSPLIT1 = new byte[] {1, 0, 0, 0};
  public static final byte[] GRPSPLIT2 = new byte[] {1, 0, 0, 0};
}
