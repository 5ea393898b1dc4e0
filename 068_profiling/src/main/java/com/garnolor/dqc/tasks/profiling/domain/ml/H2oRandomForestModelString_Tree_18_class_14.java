/*
 * Scores one feature row. If data[30] is not below its tiny cutoff, the result is 0. Otherwise
 * data[5] at 6.334955 splits the row. Values not below that cutoff go to a subtree with leaves 0,
 * 0.2 and 0.4. Values below it score 1 for a data[48] level in GRPSPLIT0. All remaining rows walk
 * a chain of tests on data[72], data[31], data[9], data[73] to data[75], data[41] and data[71].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_18_class_14 {
  static final double score0(double[] data) {
    // data[11] != 7.0 is an exact equality check. Only exactly 7.0 reaches the data[72] test with
    // its 0.4 leaf. NaN and every other value take the GRPSPLIT2 test instead.
    double pred = (float)( (! (data[30] < 0.0009765626164153218) ? 0.0F : (! (data[5] < 6.334954738616943) ? (! (data[29] < 0.9960938692092896) ? (! (data[2] < 892.5) ? (data[11] != 7.0 ? (! GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47]) ? 0.0F : 0.2F) : (! (data[72] < 0.5) ? 0.0F : 0.4F)) : 0.0F) : 0.0F) : (! GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]) ? (! (data[72] < 0.5) ? 1.0F : (! GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[31]) ? 0.0F : (! (data[9] < 10.5) ? 1.0F : (! (data[73] < 0.5) ? 0.0F : (! (data[75] < 0.5) ? 0.0F : (! (data[74] < 0.5) ? 0.0F : (! (data[41] < 20.0) ? 0.0F : (! (data[71] < 0.5) ? 1.0F : 0.0F)))))))) : 1.0F))));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{(byte) 0,(byte) 0,(byte) 0,(byte) 1};
  public static final byte[] GRPSPLIT1 = new byte[]{(byte) 1,(byte) 0,(byte) 0,(byte) 0};
  public static final byte[] GRPSPLIT2 = new byte[]{(byte) 0,(byte) 0,(byte) 0,(byte) 1};
}
