/*
 * Walks one fixed decision tree over a feature row and returns 0, 1 or 0.33333334, splitting first
 * on whether the data[47] level is in GRPSPLIT0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_34_class_18 {
  static final double score0(double[] data) {
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? (data[80] < 0.5 ? (data[39] < 107.5 ? 0.0F : (data[41] < 25.5 ? 1.0F : (data[29] < 0.4296875596046448 ? (data[28] < 0.5000000596046448 ? 0.33333334F : 0.0F) : 0.0F))) : 1.0F) : (data[6] < 10.0 ? 1.0F : 0.0F));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] {0, 18, 2, 0};

}
