/*
 * Scores one row with a small decision tree. Any row with data[10] ≥ 2.5 (or NaN) returns the
 * fixed leaf 0.7173913. Below that, membership of data[48] in GRPSPLIT0 gives 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_71_class_0 {
  static final double score0(double[] data) {
    double pred = (data[10] < 2.5 ?
                  (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]) ? (data[7] < 3.6007227897644043 ? 0.0F : (data[37] < 118.5 ? 1.0F : 0.0F)) : 1.0F) :
                  0.7173913F);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[]{32,0,35,0};
}
