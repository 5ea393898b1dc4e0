/*
 * Scores one row with a small decision tree. A row returns 1.0 when data[62] ≥ 0.5, or when
 * data[29] is very small and data[49] is in GRPSPLIT0. Otherwise the row is decided by data[30],
 * data[3] and flag-like columns 77, 64 and 63.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_70_class_5 {
  static final double score0(double[] data) {
    double pred = (data[62] < 0.5 ?
                  (data[29] < 0.0029296879656612873 ?
                  (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49]) ?
                  (data[30] < 0.9921876192092896 ?
                  0.0F :
                  (data[3] < 33.5 ? (data[77] < 0.5 ? (data[64] < 0.5 ? (data[63] < 0.5 ? 0.0F : 1.0F) : 1.0F) : 0.0F) : (data[63] < 0.5 ? 0.0F : 1.0F))) :
                  1.0F) :
                  0.0F) :
                  1.0F);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[]{8,0,0,0};
}
