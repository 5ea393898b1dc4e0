/*
 * Scores one fixed decision tree. An equality test on data[6], thresholds on data[5], data[42],
 * data[43] and data[36], and two category sets on data[47] combine into one leaf value.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_90_class_16 {
  static final double score0(double[] data) {
    // data[6] of exactly 3 returns 0.06486456. GRPSPLIT0 is read with offset 6. Trace: data[6]=0,
    // data[5]=2, data[43]=90 gives 0.095654435.
    double pred = ( data[6]!=3.000000f ? (float) (data[5]<4.556636333465576 ? (data[43]<88.33705139160156 ? (float) (data[36]<114.500000f ? 0.054714832f : -0.09565218f ) : 0.095654435f ) : (float) (data[42]<98.89666748046875 ? (float) ( !GenModel.bitSetContains( GRPSPLIT0, 6, (int) (data[47])) ? (float) ( !GenModel.bitSetContains( GRPSPLIT1, 0, (int) (data[47])) ? -0.095653996f : -0.09565236f  ) : 0.090870045f ) : -0.09565319f ) ) : 0.06486456f  );
    return pred;
  }
  // Pre-generated the bitset groups as byte arrays
  public static final byte GRPSPLIT0[/*4*/] = {(byte)39,(byte)32,(byte)66,(byte)-87};
  /**
   * Reached only when data[47]'s code is not in GRPSPLIT0 and data[42] is below 98.9.
   */
  public static final byte GRPSPLIT1[/*6*/] = {(byte)-1,(byte)-1,(byte)-3,(byte)-1,(byte)-1,(byte)7};
}
