/*
 * Scores one feature row with a fixed decision tree and returns 0 or 1. When data[73] is below
 * 0.5, threshold tests and a category-set test on data[49] decide; otherwise data[10] alone
 * decides.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_45_class_21 {
  static final double score0(double[] data) {
    double pred = 0.0F;
    // A NaN feature fails every < test, so it takes the right-hand branch.
    pred = data[73] < 0.5D?(data[39] < 41.0D?0.0F:(data[2] < 55.5D?(data[43] < 92.6339340209961D?(data[71] < 0.5D?(data[2] < 41.5D?1.0F:0.0F):(data[11] < 2.5D?0.0F:1.0F)):0.0F):(GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[49])?1.0F:0.0F))):(data[10] < 1.5D?1.0F:0.0F);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[]{(byte)0, (byte)0, (byte)16, (byte)0};

}
