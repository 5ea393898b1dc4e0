/*
 * Scores one feature row through a deep tree that splits first on data[30] near 0.998. The upper
 * branch needs a data[48] level in GRPSPLIT1 before data[5] is tested. The lower branch returns 0
 * when data[5] is below 15.226545 and otherwise ends in a GRPSPLIT0 test on data[48]. Every leaf
 * is 0 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_18_class_17 {
  static final double score0(double[] data) {
    // data[6] != 11.0 is an exact equality check, so only exactly 11.0 reaches the 1 leaf there.
    // NaN or 11.0001 gives 0.
    double pred = (float)( (! (data[30] < 0.9980469942092896) ? (! GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[48]) ? 0.0F : (! (data[5] < 15.226545333862305) ? (! (data[63] < 0.5) ? 0.0F : (! (data[25] < 0.6562500596046448) ? (! (data[1] < 886.5) ? 1.0F : (! (data[1] < 599.0) ? 1.0F : 0.0F)) : 0.0F)) : (! (data[52] < 0.5) ? 0.0F : (! (data[36] < 3.5) ? 0.0F : (! (data[16] < 0.2187500298023224) ? 1.0F : (! (data[77] < 0.5) ? 1.0F : (! (data[2] < 250.5) ? (! (data[39] < 73.5) ? 0.0F : (data[6] != 11.0 ? 0.0F : 1.0F)) : (! (data[23] < 0.5000000596046448) ? 0.0F : 1.0F)))))))) : (! (data[5] < 15.226545333862305) ? (! (data[25] < 0.003906250465661287) ? 0.0F : (! (data[30] < 0.2884979546070099) ? 0.0F : (! (data[12] < 2.0) ? 0.0F : (! (data[78] < 0.5) ? 1.0F : (! (data[11] < 17.5) ? 0.0F : (! (data[89] < 0.5) ? 0.0F : (! GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]) ? 0.0F : 1.0F))))))) : 0.0F)));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{(byte) 1,(byte) 0,(byte) 0,(byte) 0};
  public static final byte[] GRPSPLIT1 = new byte[]{(byte) 1,(byte) 1,(byte) 0,(byte) 0};
}
