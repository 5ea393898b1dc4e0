/*
 * Derives a single score from a numeric feature row through a small fixed decision tree with one
 * bit-set test on data[48], returning the float leaf as a double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_43_class_1 {
  static final double score0(double[] data) {
    // Two data[37] tests give bands below 2195.5, 2195.5 to 4995, and above. data[6] exactly 9
    // returns 2.814819477498531e-02 directly.
    double pred = (double) ((data[6] != 9.000000000000000e+000) 
      ? ((data[37] < 4.995000000000000e+003) 
        ? ((data[37] < 2.195500000000000e+003) 
          ? ((data[42] < 9.952029418945312e+001) 
            ? ((!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48])) 
              ? -6.874295836687088e-002F 
              : 8.892490714788437e-002F)
            : -9.616455435752869e-002F)
          : -9.734141081571579e-002F)
        : 5.731464549899101e-002F)
      : 2.814819477498531e-002F);
    return pred;
  }

  /**
   * Four bytes with offset 0, so data[48] levels 0 to 31 can match.
   */
  public static final byte GRPSPLIT0[] = { 32, 16, (byte) 140, 14 };
}
