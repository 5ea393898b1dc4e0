/*
 * Computes a score for a numeric feature row by walking a fixed decision tree with one
 * set-membership test on data[49], and returns the leaf float as a double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_42_class_2 {
  static final double score0(double[] data) {
    // data[56] is read on every call, so rows need at least 57 elements. Two tests on data[7] form
    // the bands below 1.161, 1.161 to 1.315, and above. Example: data[56]=0.2, data[49] not in the
    // set and data[7]=1.2 give 7.736983895301819e-02.
    double pred = (double) ((data[56] < 5.000000000000000e-001) 
      ? ((!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49])) 
        ? ((data[7] < 1.3150465488433838e+000) 
          ? ((data[7] < 1.1609394550323486e+000) 
            ? ((data[43] < 9.977679443359375e+001) 
              ? -9.571680426597595e-002F 
              : -9.575812816619873e-002F)
            : 7.736983895301819e-002F)
          : ((data[39] < 4.850000000000000e+001) 
            ? ((data[9] < 2.450000000000000e+001) 
              ? -9.582586586475372e-002F 
              : -9.568588435649872e-002F)
            : -9.622849970310926e-002F))
        : 3.313114494085312e-002F)
      : 9.589430391788483e-002F);
    return pred;
  }

  /**
   * Four bytes with offset 0, so data[49] levels 0 to 31 can match.
   */
  public static final byte GRPSPLIT0[] = { 0, 16, 2, 0 };
}
