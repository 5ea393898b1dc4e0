/*
 * Scores one row by a fixed decision tree; only data[6] equal to 29.0 gives the positive leaf
 * 0.09565535, and every other path ends in a negative leaf near -0.0957.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_61_class_9 {
  static final double score0(double[] data) {
    // GRPSPLIT0 and GRPSPLIT2 both test data[31] (offsets 1 and 0), with GRPSPLIT2 reached only
    // for rows inside GRPSPLIT0; a NaN in data[6] or data[10] passes its != test.
    double pred = data[6] != 29.0 ? (data[10] != 2.0 ? (data[5] < 15.226545333862305 ? (!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[31]) ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[47]) ? -0.09565551F : -0.095652856F) : (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[31]) ? -0.095652334F : -0.09565222F)) : (data[0] < 4305.5 ? (data[37] < 937.5 ? -0.09565249F : -0.095652305F) : -0.09565384F)) : (data[37] < 937.5 ? -0.095654406F : -0.09565801F)) : 0.09565535F;
    return pred;
  }

  public static final byte[] GRPSPLIT0 = {-3, -17, -17, -1, -2, -1, -1, -1, -1, -1, 3};
  public static final byte[] GRPSPLIT1 = {-81, -5, 127, 127, -1, 15};
  public static final byte[] GRPSPLIT2 = {-11, -17, -91, -2, -77, -65, -97, 124, -113, -1, 7};

}
