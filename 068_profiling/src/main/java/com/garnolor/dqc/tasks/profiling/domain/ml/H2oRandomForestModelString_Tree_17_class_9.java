/*
 * Returns 1 only when data[23] is below its tiny cutoff, data[8] is not below 17, the data[48]
 * level is in GRPSPLIT0 and data[29] is not below its cutoff. All other rows score 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_17_class_9 {
  static final double score0(double[] data) {
    double pred = (float)( (! (data[23] < 0.0009765626164153218) ? 0.0F : (! (data[8] < 17.0) ? (! GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]) ? 0.0F : (! (data[29] < 0.6875001192092896) ? 1.0F : 0.0F)) : 0.0F)));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{(byte) 1,(byte) 0,(byte) 0,(byte) 0};
}
