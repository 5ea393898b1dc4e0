/*
 * Walks a fixed decision tree over a feature row and returns the leaf constant reached; two byte
 * tables back category tests on data[33] and data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_32_class_20 {
  static final double score0(double[] data) {
    // Example: data[59] = 1 with data[7] = 1.0 returns 0.054834615, and data[7] = 2.0 returns
    // 0.110605404.
    double pred = (data[59] < 0.5 ?
        (!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[33]) ? 
            (data[22] < 0.0011458334047347307 ? 
                (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]) ? 
                    (data[1] < 937.5 ? 
                        -0.09571848f : 
                        -0.09588149f) : 
                    (data[42] < 99.80812072753906 ? 
                        -0.0957313f : 
                        -0.09576936f)) : 
                -0.09590785f) : 
            0.0906675f) : 
        (data[7] < 1.2211147546768188 ? 
            0.054834615f : 
            0.110605404f));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {115,-45,127,-41,-17,-1,-17,-1,-2,9,}; 
  public static final byte[] GRPSPLIT1 = {127,103,-9,-2,-1,7,}; 
}
