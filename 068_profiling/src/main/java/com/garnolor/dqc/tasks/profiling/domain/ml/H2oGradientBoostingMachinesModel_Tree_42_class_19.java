/*
 * Maps a numeric feature row to one score by descending a fixed decision tree of threshold,
 * equality and bit-set tests, and returns the float leaf widened to double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_42_class_19 {
  static final double score0(double[] data) {
    // The root reads data[88] on every call, so any row shorter than 89 elements throws
    // ArrayIndexOutOfBoundsException. A value of 0.5 or more, or NaN, returns
    // 9.574519842863083e-02 directly.
    double pred = (double) ((data[88] < 5.000000000000000e-001) 
      ? ((data[10] != 2.000000000000000e+000) 
        ? ((data[42] < 9.990406799316406e+001) 
          ? ((data[5] < 1.5226545333862305e+001) 
            ? ((!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[31])) 
              ? -9.568611085414886e-002F 
              : -9.565420001745224e-002F)
            : ((data[1] < 1.329500000000000e+003) 
              ? -9.565776586532593e-002F 
              : -9.567536413669586e-002F))
          : -9.568252712488174e-002F)
        : ((data[37] < 9.375000000000000e+002) 
          ? -9.566697478294373e-002F 
          : -9.569348394870758e-002F))
      : 9.574519842863083e-002F);
    return pred;
  }

  /**
   * Eleven bytes with offset 1, so data[31] levels 1 to 88 can match.
   */
  public static final byte GRPSPLIT0[] = { (byte) 253, (byte) 231, (byte) 239, (byte) 255, (byte) 254, (byte) 255, (byte) 255, (byte) 255, (byte) 255, (byte) 255, (byte) 3 };
}
