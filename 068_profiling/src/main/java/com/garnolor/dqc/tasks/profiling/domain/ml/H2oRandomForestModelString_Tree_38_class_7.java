/*
 * Tries set tests on data[48] and then on data[47] with offset 32, each giving 1 on a hit. It then
 * moves to numeric splits on data[23], data[67] and data[24], another data[47] test, and data[65],
 * data[1], data[21] and data[9], with leaves of 0 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_38_class_7 {
  public static final byte[] GRPSPLIT0 = new byte[]{(byte)0, (byte)0, (byte)64, (byte)0};
  public static final byte[] GRPSPLIT1 = new byte[]{(byte)1};
  public static final byte[] GRPSPLIT2 = new byte[]{(byte)1, (byte)0, (byte)0, (byte)0};
  /**
   * Needs at least 68 entries.
   */
  static final double score0(double[] data) {
    // Example: no set hits, data[23]=1.0, data[67]=1 and data[9]=50 give 1.0.
    double pred = (double)(GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[48])?1.0F:(GenModel.bitSetContains(GRPSPLIT1, 32, (int)data[47])?1.0F:(data[23] < 0.9843751192092896?0.0F:(data[67] < 0.5?(data[24] < 0.5000000596046448?(GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[47])?(data[65] < 0.5?(data[1] < 594.5?0.0F:(data[21] < 0.5000000596046448?1.0F:0.0F)):0.0F):0.0F):0.0F):(data[9] < 88.0?1.0F:0.0F)))));
    return pred;
  }
}
