/*
 * Computes a single tree's output for a feature row. The tree is a chain in which data[55],
 * data[43] and data[16] can each end early with a positive leaf, before bit-set tests on data[47]
 * and data[31] pick among four negative leaves.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_12_class_16 {
  static final double score0(double[] data) {
    double pred = (data[55] < 0.5) ?
        (data[43] < 89.84375) ?
          (data[16] < 0.0937500149011612) ?
            (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) ?
              (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31])) ?
                -0.0969378f :
                -0.096331544f :
              (!GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[31])) ?
                -0.09654885f :
                -0.09629746f :
            0.043387495f :
          0.07479201f :
        0.10062247f;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {-1, 111, -65, 126, 126, 31};
  public static final byte[] GRPSPLIT1 = {-1, -1, -3, -1, -65, -1, -1, -65, -1};
  public static final byte[] GRPSPLIT2 = {-7, -37, 15, -8, -41, -65, -65, -1, -67};
}
