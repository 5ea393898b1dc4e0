/*
 * Returns 1 when the truncated level of data[32] is in GRPSPLIT0, read by GenModel.bitSetContains
 * at offset 22. Otherwise it returns 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_17_class_8 {
  static final double score0(double[] data) {
    double pred = (float)( (! GenModel.bitSetContains(GRPSPLIT0, 22, (int) data[32]) ? 0.0F : 1.0F));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{(byte) 3,(byte) 0,(byte) 5,(byte) 0,(byte) 0,(byte) 0,(byte) 0,(byte) 126};
}
