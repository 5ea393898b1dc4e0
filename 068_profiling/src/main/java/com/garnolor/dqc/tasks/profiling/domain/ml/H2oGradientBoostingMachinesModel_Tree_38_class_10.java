/*
 * Scores a row with one tree. The row must have at least 90 elements, because data[89] is read on
 * one path and a shorter array throws ArrayIndexOutOfBoundsException there.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_38_class_10 {
  static final double score0(double[] data) {
    // Example: data[6]=39.0 and data[37]=900 return 0.08399501. Otherwise, data[47] outside
    // GRPSPLIT0 with data[89]<0.5, data[26]=0.5 and data[30]=0.8 gives 0.096057184.
    double pred = (data[6] !=39.0? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])? (data[89] <0.5? (data[26] <0.1875000298023224? (data[10] <1.5? -0.09570243f : -0.09576252f) : (data[30] <0.6875000596046448? -0.044161864f : 0.096057184f)) : -0.096410625f) : (data[50] <0.5? 0.061770797f : -0.09565737f)) : (data[37] <917.5? 0.08399501f : -0.09565956f));
    return pred;
  }
  // Bit sets of categorical levels for the group splits above
  public static final byte[] GRPSPLIT0 = {0,0,16,0};
}
