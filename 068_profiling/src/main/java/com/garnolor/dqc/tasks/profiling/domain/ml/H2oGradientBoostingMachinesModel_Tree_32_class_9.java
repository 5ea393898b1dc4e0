/*
 * Scores a feature row with a fixed decision tree; two byte tables back the category tests on
 * data[31], and data[6] equal to 29 returns 0.095950894 at once.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_32_class_9 {
  static final double score0(double[] data) {
    // data[6] != 29.0 is true for NaN, so a missing value enters the left subtree; there data[10]
    // = 2 with data[37] = 1000 returns -0.095781185.
    double pred = (data[6] != 29.0 ?
        (data[10] != 2.0 ? 
            (data[43] < 99.88839721679688 ? 
                (!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[31]) ? 
                    (data[5] < 15.226545333862305 ? 
                        -0.095757164F : 
                        -0.09569227F) : 
                    (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[31]) ? 
                        -0.09566354F : 
                        -0.0956592F)) : 
                -0.09576923F) : 
            (data[37] < 937.5 ? 
                -0.09570873F : 
                -0.095781185F)) : 
        0.095950894F);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {-3,-25,-25,-9,-2,-1,-1,-1,-1,-2,3,}; 
  public static final byte[] GRPSPLIT1 = {53,-8,-75,18,15,-96,-97,90,-121,31,2,}; 
}
