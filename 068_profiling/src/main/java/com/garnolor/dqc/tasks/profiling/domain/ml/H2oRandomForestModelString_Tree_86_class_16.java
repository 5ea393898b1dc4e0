/*
 * Returns a leaf, mostly 0 or 1 with one 0.857 leaf, from a fixed tree split first on data[8]
 * below 1.5.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_86_class_16 {
  static final double score0(double[] data) {
    // Example: data[8]=5, data[42]=95, data[39]=10, data[0]=500 and data[79]=0 gives 1 because 500
    // is below 833.5; data[0]=1000 would give about 0.857.
    double pred = (data[8] <  1.5f ? (data[27] <  0.4589844346046448f ? 0.0f : (data[4] <  76240.5f ? 1.0f : 0f)) : (data[42] <  91.48506164550781f ? (data[30] <  0.9960938692092896f ? 0.0f : (data[6] <  9.5f ? (data[55] <  0.5f ? 0.0f : 1f) : (data[53] <  0.5f ? (data[25] <  0.1718750149011612f ? (data[6] <  13f ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? 0.0f : 1f) : 0f) : 0f) : 0f))) : (data[39] <  7.5f ? 0.0f : (data[0] <  4305.5f ? (data[79] <  0.5f ? (data[0] <  833.5f ? 1.0f : 0.85714287f) : 0f) : 0f))));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[]{ -128, 0, 0, 0};

}
