/*
 * Scores a row with one tree. data[12] equal to 3.0 selects a right subtree that uses GRPSPLIT2 on
 * data[47] and GRPSPLIT3 on data[35]. Any other value goes left, where data[47] is checked against
 * GRPSPLIT0 (offset 3) and GRPSPLIT1 (offset 0) before the numeric tests.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_37_class_7 {
  static final double score0(double[] data) {
    // Example: data[12]=3.0 with the data[47] level in GRPSPLIT2 returns 0.09161485. Left-hand
    // rows whose data[47] level is in GRPSPLIT0 return 0.06018423, whatever the later tests would
    // say.
    double pred = (data[12] !=3.0? (!GenModel.bitSetContains(GRPSPLIT0, 3, (int) data[47])? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])? (data[1] <222.5? -0.0956795f : (data[1] <931.5? -0.09569162f : -0.09573053f)) : (data[6] <57.5? (data[43] <99.77679443359375? -0.095695026f : -0.095709845f) : -0.09597081f)) : 0.06018423f) : (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47])? (!GenModel.bitSetContains(GRPSPLIT3, 1, (int) data[35])? -0.09570304f : -0.0956563f) : 0.09161485f));
    return pred;
  }
  // Bit sets of categorical levels for the group splits above
  public static final byte[] GRPSPLIT0 = {1,24,24,118,26,3};
  public static final byte[] GRPSPLIT1 = {31,-1,-10,-2,-13,31};
  public static final byte[] GRPSPLIT2 = {1,0,0,0,1};
  /**
   * Looked up with offset 1, so data[35] level L maps to bit L-1.
   */
  public static final byte[] GRPSPLIT3 = {-1,-1,-1,-1,-1,-1,-1,1};
}
