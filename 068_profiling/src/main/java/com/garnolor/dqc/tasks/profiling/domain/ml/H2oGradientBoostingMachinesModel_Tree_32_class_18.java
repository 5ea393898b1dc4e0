/*
 * Scores a feature row with a small fixed decision tree; two byte tables back the category tests
 * on data[47], the inner one looked up with 6 as the offset argument.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_32_class_18 {
  static final double score0(double[] data) {
    // Example: data[82] = 1 goes right, where data[29] = 0.01 returns 0.09665003 and 0.5 returns
    // 0.040567655.
    double pred = (data[82] < 0.5 ?
        (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? 
            (data[55] < 0.5 ? 
                (data[16] < 0.0937500149011612 ? 
                    (!GenModel.bitSetContains(GRPSPLIT1, 6, (int) data[47]) ? 
                        -0.09579888f : 
                        0.0807366f) : 
                    0.047372393f) : 
                -0.0969219f) : 
            0.037933894f) : 
        (data[29] < 0.02050781436264515 ? 
            0.09665003f : 
            0.040567655f));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {0,22,0,0,}; 
  public static final byte[] GRPSPLIT1 = {91,56,18,40,32,}; 
}
