/*
 * Walks a fixed decision tree over a feature row; its root tests whether the category code in
 * data[31] is in a byte-table set, with 23 as the offset argument, and codes in that set return
 * 0.10113508 at once.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_32_class_4 {
  static final double score0(double[] data) {
    // Example: a code outside that set with data[41] = 20 and data[39] = 10 returns 0.08225478.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 23, (int) data[31]) ? 
        (data[41] < 11.0 ? 
            (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[31]) ? 
                -0.09597915f : 
                (data[82] < 0.5 ? 
                    (data[5] < 15.202289581298828 ? 
                        -0.09581159f : 
                        -0.09570246f) : 
                    0.055074267f)) : 
            (data[39] < 29.5 ? 
                0.08225478f : 
                (data[7] < 1.3917412757873535 ? 
                    (data[71] < 0.5 ? 
                        -0.09582899f : 
                        -0.09570781f) : 
                    0.06865877f))) : 
        0.10113508f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {-123,0,0,0,0,0,13,}; 
  public static final byte[] GRPSPLIT1 = {-1,-33,-81,-21,-81,-9,-3,126,-17,-1,7,}; 
}
