/*
 * Evaluates one tree for a row, using numeric tests and a single bit set on data[48] to choose the
 * returned leaf value.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_37_class_21 {
  static final double score0(double[] data) {
    // data[41] is tested at three nested cut points, 10.5, 15.5 and 33.5. Example: data[75]<0.5,
    // the data[48] level in GRPSPLIT0 and data[41]=12 give -0.10368435.
    double pred = (data[75] <0.5? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48])? -0.097447656f : (data[41] <33.5? (data[41] <10.5? (data[71] <0.5? -0.09573557f : 0.042592853f) : (data[41] <15.5? -0.10368435f : -0.09589977f)) : (data[39] <49.5? 0.070056245f : (data[12] !=1.0? 0.07160331f : -0.06485766f)))) : 0.096107475f);
    return pred;
  }
  // Bit sets of categorical levels for the group splits above
  public static final byte[] GRPSPLIT0 = {-1,47,-17,-2,1};
}
