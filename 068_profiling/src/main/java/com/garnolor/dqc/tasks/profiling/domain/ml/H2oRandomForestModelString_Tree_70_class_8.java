/*
 * Scores one row with a single set test. It returns 1.0 when the level in data[31], counted from
 * base 26, is in GRPSPLIT0, and 0.0 otherwise.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_70_class_8 {
  static final double score0(double[] data) {
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 26, (int) data[31]) ?
                  0.0F :
                  1.0F);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[]{3,0,6,0,0,0,56,1};
}
