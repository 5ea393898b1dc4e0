/*
 * Scores one feature row through a fixed tree. It first tests the data[32] level against GRPSPLIT0
 * at offset 39, and members score 1 at once. Other rows pass threshold tests on data[8], data[28],
 * data[9], data[25] and others, plus set tests on data[48] and data[33]. Leaves include 0.2631579
 * and 0.33333334.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_17_class_2 {
  static final double score0(double[] data) {
    // The float cast rounds the leaf to float precision before it widens to double. For example,
    // 0.33333334F comes back as 0.3333333432674408.
    double pred = (float)( (! GenModel.bitSetContains(GRPSPLIT0, 39, (int) data[32]) ? (! (data[8] < 5.0) ? 0.0F : (! GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[48]) ? (! (data[28] < 0.2109375298023224) ? 0.2631579F : (! (data[9] < 22.5) ? (! (data[25] < 0.0312500037252903) ? (! GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[33]) ? 0.0F : (! (data[8] < 3.5) ? 0.33333334F : 1.0F)) : (! (data[2] < 714.5) ? (! (data[23] < 0.05000000447034836) ? 0.0F : 1.0F) : 0.0F)) : (! (data[12] < 3.5) ? 1.0F : (! (data[3] < 44481.0) ? 1.0F : 0.0F)))) : 1.0F)) : 1.0F));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{(byte) 1,(byte) 0,(byte) 4};
  public static final byte[] GRPSPLIT1 = new byte[]{(byte) 0,(byte) 64,(byte) 16,(byte) 0};
  public static final byte[] GRPSPLIT2 = new byte[]{(byte) 1,(byte) 0,(byte) 0,(byte) 0};
}
