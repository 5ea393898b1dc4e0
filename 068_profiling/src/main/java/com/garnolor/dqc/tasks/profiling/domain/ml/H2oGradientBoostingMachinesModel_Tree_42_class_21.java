/*
 * Turns a numeric feature row into a single score by walking a fixed decision tree of threshold,
 * inequality and one bit-set test, returning the float leaf as a double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_42_class_21 {
  static final double score0(double[] data) {
    // Four nested tests on data[39] cut it into the bands below 33.5, 33.5 to 41, 41 to 48.5, and
    // above. Example: data[41]=1 and data[39]=45 return 7.005615532398224e-02. data[41] exactly 2
    // returns 7.567204e-02.
    double pred = (double) ((data[41] != 2.000000000000000e+000) 
      ? ((data[39] < 4.100000000000000e+001) 
        ? ((data[39] < 3.350000000000000e+001) 
          ? ((!GenModel.bitSetContains(GRPSPLIT0, 2, (int) data[34])) 
            ? ((data[71] < 5.000000000000000e-001) 
              ? -9.569599777460099e-002F 
              : -9.599929302930832e-002F)
            : 9.027166292071342e-002F)
          : -9.834700822830200e-002F)
        : ((data[39] < 4.850000000000000e+001) 
          ? 7.005615532398224e-002F 
          : ((data[40] != 3.000000000000000e+000) 
            ? ((data[71] < 5.000000000000000e-001) 
              ? -2.594010159373283e-002F 
              : -4.068940505385399e-002F)
            : ((data[4] < 8.005000000000000e+002) 
              ? 8.10811e-002F 
              : -9.572076797485352e-002F))))
      : 7.567204e-002F);
    return pred;
  }

  /**
   * Ten bytes with offset 2, so data[34] levels 2 to 81 can match.
   */
  public static final byte GRPSPLIT0[] = { (byte) 137, (byte) 85, (byte) 57, (byte) 123, (byte) 155, 0, (byte) 249, (byte) 187, (byte) 109, (byte) 53 };
}
