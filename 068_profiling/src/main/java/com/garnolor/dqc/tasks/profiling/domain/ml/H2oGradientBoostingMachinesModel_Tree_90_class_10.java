/*
 * Scores one fixed decision tree. An equality test on data[10] separates a small data[39] split
 * from a larger subtree that mixes thresholds with two category sets on data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_90_class_10 {
  static final double score0(double[] data) {
    // A data[10] of exactly 2 gives one of two nearly equal negative leaves chosen by data[39].
    // Inside the subtree, data[9]!=11 comes before data[9]<49.5, so the single value 11 gets its
    // own branch. Trace: data[10]=0, data[26]=0.5, data[1]=100 gives 0.06764065.
    double pred = ( data[10]!=2.000000f ? (float) (data[26]<0.1845703423023224 ? (float) ( !GenModel.bitSetContains( GRPSPLIT0, 0, (int) (data[47])) ? (data[9]!=11.000000f ? (data[9]<49.500000f ? -0.09565227f : -0.09565234f ) : (float) ( !GenModel.bitSetContains( GRPSPLIT1, 1, (int) (data[47])) ? -0.09565255f : -0.09565218f  ) ) : (data[50]<0.500000f ? 0.026213102f : -0.09565218f ) ) : (float) (data[1]<222.500000f ? 0.06764065f : (float) (data[30]<0.6202446222305298 ? (data[4]<989.500000f ? -0.09565231f : -0.09565218f ) : 0.070362344f ) ) ) : (float) (data[39]<7.000000f ? -0.095652804f : -0.09565228f ) );
    return pred;
  }
  // Pre-generated the bitset groups as byte arrays
  public static final byte GRPSPLIT0[/*4*/] = {(byte)0,(byte)0,(byte)16,(byte)0};
  /**
   * Reached only when data[9] equals 11 and data[47]'s code is not in GRPSPLIT0. It uses offset 1.
   */
  public static final byte GRPSPLIT1[/*6*/] = {(byte)-1,(byte)-5,(byte)-2,(byte)-1,(byte)-1,(byte)15};
}
