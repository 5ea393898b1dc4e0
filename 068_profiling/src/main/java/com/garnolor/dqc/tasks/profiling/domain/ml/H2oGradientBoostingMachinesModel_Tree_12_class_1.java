/*
 * Returns the leaf value of one fixed decision tree for a row of doubles, chosen by threshold
 * tests on several columns and by bit-set tests on the code in data[49].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_12_class_1 {
  static final double score0(double[] data) {
    // A data[43] at or above 99.9093, or NaN, ends at once with 0.06730098; one inner leaf is
    // exactly 0.0.
    double pred = (data[43] < 99.9093246459961) ?
        (data[30] < 0.9980469942092896) ?
          (data[37] < 2322.5) ?
            (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49])) ?
              -0.09634755f :
              (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[49])) ?
                0.0f :
                -0.096997164f :
            -0.1095234f :
          (data[1] < 554.5) ?
            0.13506912f :
            (data[9] < 14.0) ?
              -0.10591741f :
              (data[9] != 19.0) ?
                -0.0962543f :
                -0.09713499f :
        0.06730098f;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {-1, -1, -73, -1, 7};
  public static final byte[] GRPSPLIT1 = {-1, -1, -73, -1, 7};
}
