/*
 * Scores a feature row with a small fixed decision tree and returns its leaf constant; one byte
 * table backs the category test on data[49].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_32_class_2 {
  static final double score0(double[] data) {
    // Example: data[56] = 1 returns 0.096498765 at once; data[56] = 0 with a data[49] code in the
    // set returns 0.037351932.
    double pred = (data[56] < 0.5 ?
        (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49]) ? 
            (data[7] < 1.3150465488433838 ? 
                (data[7] < 1.1609394550323486 ? 
                    (data[43] < 99.77679443359375 ? 
                        -0.09585279f : 
                        -0.09601201f) : 
                    0.08446458f) : 
                (data[39] < 30.5 ? 
                    (data[9] < 24.5 ? 
                        -0.09656565f : 
                        -0.09581017f) : 
                    -0.0971996f)) : 
            0.037351932f) : 
        0.096498765f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {0,16,2,0,}; 
}
