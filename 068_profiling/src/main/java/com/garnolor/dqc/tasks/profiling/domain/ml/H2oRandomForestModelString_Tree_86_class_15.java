/*
 * Returns a leaf, mostly 0 or 1 but also 0.5 and about 0.857, from a fixed tree with numeric
 * thresholds and three bitset tests.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_86_class_15 {
  static final double score0(double[] data) {
    // data[12] equal to 2 takes the second branch, where data[11] below 7 gives 0; any other
    // value, NaN included, takes the first, where data[45] in GRPSPLIT0 gives 1.
    double pred = (data[12] !=  2f ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[45]) ? (data[22] <  0.010630934499204159f ? (data[1] <  7308.5f ? (data[37] <  157.5f ? (data[12] <  3.5f ? 0.0f : (data[5] <  12.44266128540039f ? 0.0f : (data[22] <  0.005049693863838911f ? (data[37] <  138.5f ? 0.0f : 1.0f) : 0f))) : 0f) : (data[26] <  0.5000000596046448f ? 0.5f : 0f)) : (data[18] <  0.004609375260770321f ? 0.0f : 1.0f)) : 1f) : (data[11] <  7f ? 0.0f : (data[58] <  0.5f ? (data[22] <  0.0011125396704301238f ? (data[2] <  597f ? (data[39] <  65.5f ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]) ? 0.0f : (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[44]) ? 0.0f : 1.0f)) : 1f) : 0.85714287f) : 1f) : 0f)));
    return pred;
  }

  /**
   * GRPSPLIT0 and GRPSPLIT2 hold equal bytes but test different columns, data[45] and data[44].
   */
  public static final byte[] GRPSPLIT0 = new byte[]{ 64, 0, 0, 0};

  public static final byte[] GRPSPLIT1 = new byte[]{ 0, 0, 0, 1};

  public static final byte[] GRPSPLIT2 = new byte[]{ 64, 0, 0, 0};

}
