/*
 * Scores one row of doubles through a fixed decision tree; when data[82] is at least 0.5, only
 * data[29] is read, choosing 0.1093303 below about 0.0586.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_15_class_18 {
  static final double score0(double[] data) {
    double pred = (data[82]<0.5f ? ((!(GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47]))) ? (data[55]<0.5f ? (data[16]<9.37500149011612E-2f ? ((!(GenModel.bitSetContains(GRPSPLIT1, 6, (int)data[47]))) ? -9.654992E-2f : 7.7639125E-2f) : 6.043674E-2f) : -0.10859316f) : 6.2287327E-2f) : (data[29]<5.85937574505806E-2f ? 0.1093303f : 2.9531654E-2f));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {0,22,0,0};
  /**
   * Read with offset 6, so a truncated value v tests bit v-6 of these 40 bits.
   */
  public static final byte[] GRPSPLIT1 = new byte[] {-37,56,2,120,40};
}
