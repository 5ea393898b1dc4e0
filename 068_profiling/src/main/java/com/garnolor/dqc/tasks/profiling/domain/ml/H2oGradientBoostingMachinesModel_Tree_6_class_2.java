/*
 * Evaluates one decision tree over data: numeric thresholds on data[56], data[22], data[12] and
 * data[6], plus bit-set membership tests on data[49] and data[31], select the leaf value that is
 * returned.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_6_class_2 {
  static final double score0(double[] data) {
    // Example: data[56] = 1 returns 0.14700273, while data[56] = 0 moves on to the data[49] test
    // against GRPSPLIT0.
    double pred
      = (     (data[56] < 0.5) ? (     (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[49])) ? (     (data[22] < 0.0006180775817483664) ? (     (data[12] < 4.5) ? (     (!GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[31])) ? -0.09751607f : -0.097034566f) : (     (data[6] < 17.5) ?  0.0691609f : -0.09726287f)) :  0.06174673f) :  0.1091894f) :  0.14700273f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{0, 16, 2, 0};
  public static final byte[] GRPSPLIT1 = new byte[]{-3, -17, -1, -42, -10, -1, -2, -1, -1, -2, 3};
}
