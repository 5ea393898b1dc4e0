/*
 * Returns 0 or 1 from a short fixed tree; data[63] not below 0.5 gives 1 directly, and GRPSPLIT0
 * decides one categorical split on data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_85_class_5 {
  static final double score0(double[] data) {
    double pred = (data[63] <  0.5f ? (data[16] <  0.0019531252328306437f ? 0.0f : (data[9] <  17.5f ? 0.0f : (data[62] <  0.5f ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? 0.0f : (data[2] <  628f ? 0.0f : 1.0f)) : 1.0f))) : 1.0f);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[]{ 1, 0, 0, 0};

}
