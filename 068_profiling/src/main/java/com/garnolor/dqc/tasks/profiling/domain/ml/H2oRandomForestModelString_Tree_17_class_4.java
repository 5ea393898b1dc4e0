/*
 * Scores one feature row through a fixed tree. A data[32] level in GRPSPLIT0 (offset 26) returns 1
 * at once. Otherwise data[8] against 3.0 chooses between two subtrees. The first uses threshold
 * tests plus a set test on data[49]. The second uses set tests on data[31], data[33] and data[44].
 * Every leaf is 0 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_17_class_4 {
  static final double score0(double[] data) {
    // data[10] != 2.0 is an exact equality check, so 2.0000001 or NaN goes to the 0 leaf. Example:
    // data[8]=1 with data[58]=0.7 returns 1.0 directly.
    double pred = (float)( (! GenModel.bitSetContains(GRPSPLIT0, 26, (int) data[32]) ? (! (data[8] < 3.0) ? (! (data[22] < 0.002719541545957327) ? (! (data[23] < 0.007812500931322575) ? 0.0F : (! (data[7] < 1.3776679039001465) ? 1.0F : (! (data[12] < 5.0) ? 1.0F : 0.0F))) : (! (data[2] < 111.5) ? 0.0F : (! (data[76] < 0.5) ? 0.0F : (! GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[49]) ? (! (data[41] < 20.0) ? 0.0F : (! (data[41] < 11.5) ? 1.0F : (data[10] != 2.0 ? 0.0F : (! (data[37] < 53.0) ? 0.0F : 1.0F)))) : 1.0F)))) : (! (data[58] < 0.5) ? 1.0F : (! GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[31]) ? (! (data[29] < 0.9296876192092896) ? (! GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[33]) ? 0.0F : (! GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[44]) ? 0.0F : (! (data[39] < 362.0) ? 0.0F : (! (data[6] < 4.0) ? 0.0F : 1.0F)))) : 0.0F) : 1.0F))) : 1.0F));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{(byte) 1,(byte) 0,(byte) 0,(byte) 0,(byte) 0,(byte) 2};
  public static final byte[] GRPSPLIT1 = new byte[]{(byte) 0,(byte) 0,(byte) -128,(byte) 64};
  public static final byte[] GRPSPLIT2 = new byte[]{(byte) 1,(byte) 0,(byte) 0,(byte) 0};
  public static final byte[] GRPSPLIT3 = new byte[]{(byte) 1,(byte) 0,(byte) 0,(byte) 0};
  public static final byte[] GRPSPLIT4 = new byte[]{(byte) 0,(byte) 0,(byte) -128,(byte) 0};
}
