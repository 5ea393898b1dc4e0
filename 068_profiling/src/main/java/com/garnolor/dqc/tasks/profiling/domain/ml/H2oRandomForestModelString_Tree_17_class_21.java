/*
 * Scores one feature row through a deep tree. If data[75] is not below 0.5, the result is 1. If
 * data[73] is not below 0.5, a short subtree on data[2] and data[39] decides. The remaining rows
 * pass a chain of threshold, equality and set tests before reaching a leaf of 0, 0.5 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_17_class_21 {
  static final double score0(double[] data) {
    // The data[6] != 6.0 test sends every value other than exactly 6.0, NaN included, straight to
    // the 0 leaf.
    double pred = (float)( (! (data[75] < 0.5) ? 1.0F : (! (data[73] < 0.5) ? (! (data[2] < 279.5) ? 0.0F : (! (data[39] < 93.5) ? 0.0F : 1.0F)) : (! (data[28] < 0.003906250465661287) ? 0.0F : (! (data[2] < 111.5) ? (! (data[5] < 15.226545333862305) ? 0.0F : (! (data[27] < 0.4218750596046448) ? 0.0F : (! (data[29] < 0.9250000715255737) ? 0.0F : 1.0F))) : (! GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[32]) ? 0.0F : (! (data[83] < 0.5) ? 0.0F : (data[6] != 6.0 ? 0.0F : (! (data[39] < 49.5) ? 0.5F : (! (data[74] < 0.5) ? 1.0F : (! (data[37] < 50.5) ? (! GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[49]) ? 0.0F : (! (data[39] < 44.5) ? 1.0F : (! (data[4] < 956.5) ? 1.0F : 0.0F))) : 0.0F)))))))))));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{(byte) 1,(byte) 0,(byte) 0,(byte) 0};
  public static final byte[] GRPSPLIT1 = new byte[]{(byte) 1,(byte) 0,(byte) 0,(byte) 0};
}
