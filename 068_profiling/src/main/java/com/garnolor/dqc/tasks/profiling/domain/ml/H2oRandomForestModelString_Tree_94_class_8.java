/*
 * Scores a one-split tree: score0 returns 1.0 when the truncated code in data[32] is in the
 * GRPSPLIT0 set, otherwise 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_94_class_8 {
  static final double score0(double[] data) {
    double pred =      (GenModel.bitSetContains(GRPSPLIT0, 22, (int) data[32]) ? 1.0F : 0.0F);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = {(byte)3,(byte)0,(byte)5,(byte)0,(byte)0,(byte)0,(byte)0,(byte)126};}
