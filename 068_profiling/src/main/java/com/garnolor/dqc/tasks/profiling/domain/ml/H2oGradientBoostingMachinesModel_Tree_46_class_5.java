/*
 * Maps one feature row to one leaf value of a fixed decision tree, reading only data and its two
 * bit tables.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_46_class_5 {
  static final double score0(double[] data) {
    // Only two leaves are positive: 0.09101027 for a data[49] level in GRPSPLIT0, and 0.09573748
    // for, say, data[16] = 0.01, data[9] = 20 and data[8] exactly 13. NaN counts as unequal on the
    // != tests and takes their first branch, but fails every < test and takes the second.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 3, (int)data[49])
      ? (      data[16] <  0.0019531252328306437
        ? (      data[10] != 1.0
          ? (      data[30] <  0.7968751192092896
            ? (      data[1] <  860.5
              ? -0.09565895f
              : -0.09567508f)
            : -0.095717974f)
          : (      data[27] <  0.9921876192092896
            ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[31])
              ? -0.09566578f
              : -0.09565322f)
            : (      data[37] <  157.5
              ? -0.09607018f
              : -0.09569794f)))
        : (      data[9] <  17.5
          ? (      data[16] <  0.03318750113248825
            ? (      data[8] <  8.5
              ? -0.09565952f
              : -0.09566174f)
            : (      data[3] <  68.5
              ? -0.09565742f
              : -0.09565451f))
          : (      data[8] != 13.0
            ? -0.09565806f
            : 0.09573748f)))
      : 0.09101027f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {1,0,-119,-48,};
  public static final byte[] GRPSPLIT1 = new byte[] {-1,-17,-17,-9,-2,-2,-1,-1,-1,-1,3,};
}
