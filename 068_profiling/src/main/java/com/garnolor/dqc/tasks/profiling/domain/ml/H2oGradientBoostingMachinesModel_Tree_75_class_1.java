/*
 * Scores a row with a fixed tree whose root sends any data[55] of 0.5 or more straight to
 * 0.035029843. Below that cut, thresholds on data[3], data[43], data[30] and others, plus one test
 * of the truncated data[32] against GRPSPLIT0, pick the leaf.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_75_class_1 {
  static final double score0(double[] data) {
    // Example: data[55]=0, data[3]=200 and data[30]=0.995 take the upper data[3] branch, fail the
    // data[30] cut and give 0.07897338.
    double pred =      (data[55] < 0.5 ? 
         (data[3] < 173.5 ? 
             (data[43] < 89.84657287597656 ? 
                 (data[10] != 2 ? 
                     (data[39] < 401.5 ? 
                         -0.09565344F :
                         -0.09565466F) :
                     (data[37] < 937.5 ? 
                         -0.0956537F :
                         -0.095686756F)) :
                 -0.095687896F) :
             (data[30] < 0.9902344942092896 ? 
                 (data[2] < 171.5 ? 
                     (!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[32]) ? 
                         -0.09565264F :
                         -0.09565327F) :
                     -0.095663674F) :
                 0.07897338F)) :
         0.035029843F);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = {-1, -1, 127, -1, -1, -1, -1, -1, -1, 31, };
}
