/*
 * Scores one fixed decision tree over the input row. The leaf value is chosen by numeric
 * thresholds on several slots and by two bit-set tests on data[47] and data[31].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_21_class_17 {
  static final double score0(double[] data) {
    // A NaN in data[77] skips the whole left subtree and yields 0.11459762.
    double pred = ((data[77] < 0.5) ? ((data[42] < 99.91606140136719) ? ((data[8] < 9.5) ? ((!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) ? -0.09747245f : ((!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31])) ? -0.09609779f : -0.095747225f)) : ((data[9] < 22.5) ? ((data[28] < 0.5000000596046448) ? -0.09607426f : 0.12006354f) : ((data[2] < 156.5) ? -0.100112446f : -0.095933594f))) : 0.041144084f) : 0.11459762f);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = {63,-1,-11,-1,-1,31};
  public static final byte[] GRPSPLIT1 = {27,-18,-17,-9,-2,-1,-1,-1,-1,-2,3};
}
