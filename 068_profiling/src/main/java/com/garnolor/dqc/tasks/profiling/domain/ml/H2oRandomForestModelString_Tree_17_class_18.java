/*
 * Scores one feature row through a fixed tree whose first split, on data[3] at 565.0, chooses one
 * of two subtrees. In those subtrees, nested threshold tests and three bit-set tests on the levels
 * of data[47] and data[49] pick a leaf of 0, 0.2 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_17_class_18 {
  static final double score0(double[] data) {
    // Example: data[3]=600 and data[29]=0.6 both take the not-below branches and return 0.0. A NaN
    // in any compared slot also takes the not-below branch, because NaN < x is always false.
    double pred = (float)( (! (data[3] < 565.0) ? (! (data[29] < 0.5117188096046448) ? 0.0F : (! (data[10] < 0.5) ? 0.0F : 1.0F)) : (! (data[81] < 0.5) ? 1.0F : (! GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49]) ? (! (data[2] < 3902.0) ? (! (data[9] < 22.5) ? 0.0F : (! (data[50] < 0.5) ? 0.0F : (! (data[2] < 4815.5) ? (! GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47]) ? 0.0F : 1.0F) : 1.0F))) : (! GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]) ? (! (data[43] < 99.55358123779297) ? (! (data[41] < 20.0) ? (! (data[2] < 467.5) ? 1.0F : 0.0F) : 0.0F) : 0.0F) : 0.2F)) : 1.0F))));
    return pred;
  }
  /**
   * Each GRPSPLIT array is a bit set passed to GenModel.bitSetContains with offset 0. It is
   * checked against the int-truncated level of the slot being tested.
   */
  public static final byte[] GRPSPLIT0 = new byte[]{(byte) 0,(byte) 10,(byte) 0,(byte) 0};
  public static final byte[] GRPSPLIT1 = new byte[]{(byte) 0,(byte) 4,(byte) 0,(byte) 0};
  public static final byte[] GRPSPLIT2 = new byte[]{(byte) 0,(byte) 16,(byte) 0,(byte) 0};
}
