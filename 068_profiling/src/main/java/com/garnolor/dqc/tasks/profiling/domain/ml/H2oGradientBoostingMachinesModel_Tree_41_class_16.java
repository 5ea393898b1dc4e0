/*
 * Returns the leaf value of one decision tree for a feature array, mixing threshold tests with set
 * lookups against two byte tables.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_41_class_16 {
  static final double score0(double[] data) {
    // The integer argument to bitSetContains is the offset at which that set starts, here 1 and 6;
    // data[55] >= 0.5 short-circuits to 0.046783555.
    double pred = (data[55] < 0.5 ? (data[5] < 4.556636333465576 ? (data[27] < 0.003906250465661287 ? (!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[31]) ? -0.09566543F : -0.09565544F) : 0.09534797F) : (!GenModel.bitSetContains(GRPSPLIT1, 6, (int) data[47]) ? (data[9] < 15.5 ? (data[27] < 0.9296876192092896 ? -0.09568025F : -0.095800415F) : (data[10] != 2.0 ? -0.09566791F : -0.09568721F)) : 0.074128605F)) : 0.046783555F);
    return pred;
  }

  static public final byte[] GRPSPLIT0 = new byte[]{-1, -17, -1, -1, -1, -1, -1, -1, -1, -65, 3};
  static public final byte[] GRPSPLIT1 = new byte[]{3, 56, 2, 8, 96};
}
