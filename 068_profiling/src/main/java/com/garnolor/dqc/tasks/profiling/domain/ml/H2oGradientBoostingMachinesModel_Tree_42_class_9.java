/*
 * Computes one score for a numeric feature row from a fixed decision tree of threshold, inequality
 * and one bit-set test, returning the float leaf as a double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_42_class_9 {
  static final double score0(double[] data) {
    // data[6] exactly 29 returns 9.571341127157211e-02 without reading more. Any other value,
    // including NaN, goes left into the data[10] and data[42] tests.
    double pred = (double) ((data[6] != 2.900000000000000e+001) 
      ? ((data[10] != 2.000000000000000e+000) 
        ? ((data[42] < 9.990406799316406e+001) 
          ? ((data[39] < 9.500000000000000e+000) 
            ? ((!GenModel.bitSetContains(GRPSPLIT0, 4, (int) data[31])) 
              ? -9.567761421203613e-002F 
              : -9.565377e-002F)
            : ((data[29] < 8.593751490116120e-002) 
              ? -9.565984457731247e-002F 
              : -9.567895531654358e-002F))
          : -9.568260735273361e-002F)
        : ((data[37] < 9.375000000000000e+002) 
          ? -9.566697478294373e-002F 
          : -9.569348394870758e-002F))
      : 9.571341127157211e-002F);
    return pred;
  }

  /**
   * Ten bytes with offset 4, so data[31] levels 4 to 83 can match.
   */
  public static final byte GRPSPLIT0[] = { (byte) 255, 92, (byte) 232, (byte) 222, (byte) 255, (byte) 255, (byte) 233, (byte) 247, (byte) 216, 127 };
}
