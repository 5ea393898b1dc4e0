/*
 * Scores one row of data with a fixed decision tree, returning 0 or 1; one branch checks data[47]
 * against the GRPSPLIT0 set.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_69_class_18 {
  static final double score0(double[] data) {
    double pred;
    // A data[27] below 0.9990 gives 0; at or above that, a data[87] of 0.5 or more gives 1.
    pred = (double)data[27] < 0.9990235567092896D ? 0.0F : ((double)data[87] < 0.5D ? ((double)data[41] < 37.0D ? ((double)data[11] < 9.5D ? ((double)data[37] < 313.5D ? ((double)data[55] < 0.5D ? ((double)data[30] < 0.8500000834465027D ? 0.0F : ((double)data[82] < 0.5D ? 0.0F : 1.0F)) : 0.0F) : (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47]) ? ((double)data[43] < 94.38601684570312D ? 0.0F : ((double)data[55] < 0.5D ? ((double)data[53] < 0.5D ? 1.0F : 0.0F) : 0.0F)) : 1.0F)) : 0.0F) : ((double)data[28] < 0.5000000596046448D ? 1.0F : 0.0F)) : 1.0F);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{0, 18, 0, 0};
}
