/*
 * Scores one feature row. data[30] chooses between two subtrees. The first is led by a set test on
 * data[48]. The second uses thresholds on data[5], data[29] and data[2], with a set test on
 * data[49] when data[2] is at least 2958. Every leaf is 0 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_18_class_0 {
  static final double score0(double[] data) {
    // Example: data[30]=0.5 with a data[48] level in GRPSPLIT1 returns 1.0.
    double pred = (float)( (! (data[30] < 0.4501953721046448) ? (! GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[48]) ? (! (data[12] < 3.5) ? (! (data[37] < 235.5) ? 1.0F : 0.0F) : 0.0F) : 1.0F) : (! (data[5] < 11.669909477233887) ? (! (data[29] < 0.9804688692092896) ? (! (data[2] < 2958.0) ? (! (data[29] < 0.9996949434280396) ? 1.0F : 0.0F) : (! GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49]) ? 0.0F : 1.0F)) : 0.0F) : 0.0F)));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{(byte) 0,(byte) -128,(byte) 5,(byte) 0};
  public static final byte[] GRPSPLIT1 = new byte[]{(byte) 96,(byte) 0,(byte) 0,(byte) 0};
}
