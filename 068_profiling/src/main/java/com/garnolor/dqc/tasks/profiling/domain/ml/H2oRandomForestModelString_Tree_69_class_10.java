/*
 * Scores one row with a fixed decision tree: score0 tests fixed positions of data against
 * thresholds and two category sets, returning leaf value 0 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_69_class_10 {
  static final double score0(double[] data) {
    double pred;
    // A NaN fails every < test and takes the right-hand branch; e.g. data[26]=0.5 and data[39]=4
    // give 1.
    pred = (double)data[26] < 0.1840820610523224D ? ((double)data[12] < 1.5D ? ((double)data[25] < 0.005859375931322575D ? ((double)data[29] < 0.007812500931322575D ? ((double)data[63] < 0.5D ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[32]) ? 0.0F : ((double)data[52] < 0.5D ? ((double)data[1] < 2835.5D ? ((double)data[1] < 236.5D ? ((double)data[55] < 0.5D ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47]) ? 0.0F : 1.0F) : 0.0F) : 0.0F) : 0.0F) : 0.0F)) : 0.0F) : 0.0F) : 0.0F) : 0.0F) : ((double)data[39] < 10.0D ? ((double)data[26] < 0.8916360139846802D ? 1.0F : 0.0F) : 0.0F);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{1, 0, 0, 0};
  public static final byte[] GRPSPLIT1 = new byte[]{0, 0, 16, 0};
}
