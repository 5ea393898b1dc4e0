/*
 * Walks a fixed decision tree over a feature row and returns its leaf constant; one byte table
 * backs the only category test, on data[31].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_32_class_7 {
  static final double score0(double[] data) {
    // Example: data[67] = 0, data[23] = 0.99, data[27] = 0.1 and data[9] = 40 returns 0.053685587;
    // data[67] of 0.5 or more returns 0.07340728.
    double pred = (data[67] < 0.5 ?
        (data[23] < 0.9853516817092896 ? 
            (data[10] != 2.0 ? 
                (data[43] < 99.88839721679688 ? 
                    (!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[31]) ? 
                        -0.09573847f : 
                        -0.09566386f) : 
                    -0.09576941f) : 
                (data[37] < 915.5 ? 
                    -0.09570978f : 
                    -0.095793046f)) : 
            (data[27] < 0.1796875149011612 ? 
                (data[9] < 35.5 ? 
                    0.082721256f : 
                    0.053685587f) : 
                (data[1] < 414.5 ? 
                    -0.09581216f : 
                    (data[50] < 0.5 ? 
                        -0.095723964f : 
                        -0.095663376f)))) : 
        0.07340728f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {-1,-27,-25,-73,-12,-33,-1,-2,-1,-2,3,}; 
}
