/*
 * Scores a feature row with a fixed decision tree and returns its leaf constant; one byte table
 * backs the single category test on data[31].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_33_class_1 {
  static final double score0(double[] data) {
    // Example: data[6] = 10 returns 0.0389158 at once; otherwise data[55] = 0, data[1] = 300 and
    // data[43] = 50 returns -0.0004143362.
    double pred = (data[6] != 10.0 ?
        (data[55] < 0.5 ?
            (data[1] < 111.5 ?
                (data[30] < 0.6054688096046448 ?
                    (!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[31]) ?
                        -0.09584661f :
                        -0.095662884f) :
                    -0.10439133f) :
                (data[43] < 99.56141662597656 ?
                    (data[1] < 553.5 ?
                        -0.0004143362f :
                        -0.09583988f) :
                    0.058914702f)) :
            -0.04488593f) :
        0.0389158f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {-1,-19,-17,-10,-10,-1,-18,-1,-17,-2,3,}; 
}
