/*
 * Scores a feature row with a fixed decision tree, mostly thresholds on data[39], data[71] and
 * data[5], plus one category test on data[48].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_32_class_21 {
  static final double score0(double[] data) {
    // Example: data[75] = 0 with a data[48] code in the set, data[71] = 0 and data[39] = 100
    // returns -0.11445679.
    double pred = (data[75] < 0.5 ?
        (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]) ? 
            -0.09826433f : 
            (data[71] < 0.5 ? 
                (data[39] < 221.5 ? 
                    (data[39] < 85.5 ? 
                        -0.016091386f : 
                        -0.11445679f) : 
                    0.0729661f) : 
                (data[5] < 8.113272666931152 ? 
                    (data[76] < 0.5 ? 
                        0.046061542f : 
                        -0.096187666f) : 
                    -0.09617986f))) : 
        0.09654026f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {-1,47,-17,-2,1,}; 
}
