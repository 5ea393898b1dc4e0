/*
 * Scores a row with one tree. A match in the single-byte GRPSPLIT0 returns a positive leaf, and
 * the remaining paths all end in negative leaves close to -0.0957.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_37_class_19 {
  static final double score0(double[] data) {
    // With offset 33, the data[49] level 33 is tested as bit 0 of GRPSPLIT0. Example: a
    // non-matching row with data[10]=2.0 and data[37]=1000 returns -0.095725946.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 33, (int) data[49])? (data[10] !=2.0? (data[43] <99.88839721679688? (data[5] <15.226545333862305? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31])? -0.09571011f : -0.09565685f) : (data[1] <1329.5? -0.09566495f : -0.09569982f)) : -0.09571036f) : (data[37] <937.5? -0.09568018f : -0.095725946f)) : 0.095834896f);
    return pred;
  }
  // Bit sets of categorical levels for the group splits above
  public static final byte[] GRPSPLIT0 = {1};
  public static final byte[] GRPSPLIT1 = {-3,-25,-17,-1,-2,-1,-1,-1,-1,-1,3};
}
