/*
 * Evaluates a fixed decision tree on one row and returns its leaf constant; the only categorical
 * test checks data[47] against GRPSPLIT0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_44_class_10 {
  static final double score0(double[] data) {
    // When data[8] equals 10.0, the left subtree is skipped and only data[1] decides: below 361.0
    // gives 0.08062842, otherwise -0.095733576.
    double pred = (data[8] != 10.0 ? (data[26] < 0.1845703423023224 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? -0.095717f : (data[6] != 13.0 ? (data[43] < 99.77679443359375 ? -0.09567104f : -0.09571451f) : -0.09570052f)) : (data[1] < 443.5 ? 0.05609259f : (data[3] < 76.5 ? (data[6] < 41.5 ? -0.09565711f : -0.09565328f) : -0.09566506f))) : (data[1] < 361.0 ? 0.08062842f : -0.095733576f));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = 
    {
      0x7f, 0x7f, (byte)0xEE, (byte)0xff, (byte)0xff, 
      0x1f,};

}
