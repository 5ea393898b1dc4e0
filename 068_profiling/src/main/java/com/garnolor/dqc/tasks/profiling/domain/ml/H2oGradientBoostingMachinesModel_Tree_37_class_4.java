/*
 * Produces one tree's leaf value for a row. Two bit sets are both checked against data[31] but
 * with different offsets (23 and 0), and numeric thresholds on data[41], data[39] and data[7] do
 * the rest.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_37_class_4 {
  static final double score0(double[] data) {
    // Example: data[31] not in GRPSPLIT0, data[41]=8 and the data[31] level in GRPSPLIT1 give
    // 0.044524692, since 8 fails the 5.5 test.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 23, (int) data[31])? (data[41] <11.0? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[31])? -0.09578899f : (data[41] <5.5? (data[5] <15.202289581298828? -0.09572552f : -0.09567456f) : 0.044524692f)) : (data[39] <29.5? 0.070446596f : (data[7] <1.3917412757873535? (data[75] <0.5? -0.095719405f : -0.095662534f) : 0.05685137f))) : 0.099060535f);
    return pred;
  }
  // Bit sets of categorical levels for the group splits above
  public static final byte[] GRPSPLIT0 = {-123,0,0,0,0,0,13};
  public static final byte[] GRPSPLIT1 = {-1,-33,-113,-21,-81,-9,-3,126,-17,-1,7};
}
