/*
 * Returns 0 or 1 from a three-split tree; data[36] chooses between a numeric test on data[37] and
 * a categorical test of data[32] against GRPSPLIT1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_85_class_8 {
  static final double score0(double[] data) {
    // The 22 passed with GRPSPLIT1 is its bit offset, so it must change together with that array.
    double pred = (data[36] <  484.5f ? (data[37] <  20.5f ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[44]) ? 0.0f : 1.0f) : 0f) : (!GenModel.bitSetContains(GRPSPLIT1, 22, (int) data[32]) ? 0.0f : 1.0f));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[]{ 0, 8, 7, 0};

  public static final byte[] GRPSPLIT1 = new byte[]{ 3, 0, 5, 0, 0, 0, 0, 66};

}
