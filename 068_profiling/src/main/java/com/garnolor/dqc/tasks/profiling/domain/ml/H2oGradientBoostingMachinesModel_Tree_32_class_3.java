/*
 * Scores a feature row with a fixed decision tree and returns its leaf constant; one byte table
 * backs a single category test on data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_32_class_3 {
  static final double score0(double[] data) {
    // Example: data[95] = 0, data[10] = 2 and data[1] = 300 returns 0.08178363; NaN in data[95]
    // returns 0.097135045.
    double pred = (data[95] < 0.5 ?
        (data[10] < 1.5 ? 
            (data[21] < 0.7148438692092896 ? 
                (data[22] < 0.0017306172521784902 ? 
                    (data[25] < 0.2187500298023224 ? 
                        -0.09575073f : 
                        0.034888748f) : 
                    -0.09624385f) : 
                -0.097188726f) : 
            (data[1] < 333.5 ? 
                0.08178363f : 
                (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? 
                    -0.09687261f : 
                    (data[29] < 0.2031250298023224 ? 
                        -0.09568463f : 
                        -0.09575986f)))) : 
        0.097135045f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {-2,-1,-2,-1,}; 
}
