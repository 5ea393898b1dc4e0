/*
 * Returns one decision tree's leaf value for a feature row by testing data[56], data[22], data[12]
 * and data[6] and the category codes in data[47] and data[49].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_1_class_2 {
  static final double score0(double[] data) {
    // Any data[56] not below 0.5 yields 0.3118672 immediately.
    return data[56] < 0.5 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[49]) ? (data[22] < 0.0006180775817483664 ? (data[12] < 4.5 ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[47]) ? -0.09901182F : -0.098772995F) : (data[6] < 17.5 ? 0.02757505F : -0.098796025F)) : 0.17730322F) : 0.3835139F) : 0.3118672F;
  }

  public static final byte[] GRPSPLIT0 = new byte[]{0, 16, 2, 0};
  public static final byte[] GRPSPLIT1 = new byte[]{-97, -67, 123, 127, -1, 15};
}
