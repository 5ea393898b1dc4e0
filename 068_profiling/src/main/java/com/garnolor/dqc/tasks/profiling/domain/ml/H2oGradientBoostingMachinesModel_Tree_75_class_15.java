/*
 * Scores a row with a fixed tree that splits data[39] at 7.5, 5.5 and 9.5. It then uses data[10],
 * a test of the truncated data[49] against GRPSPLIT0, and thresholds on data[37], data[2], data[7]
 * and data[4].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_75_class_15 {
  static final double score0(double[] data) {
    // Example: data[39]=20 fails both the 7.5 and 9.5 cuts. With data[2]=500 and data[7]=2, the
    // data[7] test fails and returns 0.09186188.
    double pred =      (data[39] < 7.5 ? 
         (data[10] != 2 ? 
             (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49]) ? 
                 (data[39] < 5.5 ? 
                     (data[37] < 157.5 ? 
                         -0.09566101F :
                         -0.095653094F) :
                     0.07512562F) :
                 0.08563084F) :
             -0.039127916F) :
         (data[39] < 9.5 ? 
             0.091436826F :
             (data[2] < 971.5 ? 
                 (data[7] < 1.8191537857055664 ? 
                     (data[4] < 338.5 ? 
                         -0.09566286F :
                         -0.09565617F) :
                     0.09186188F) :
                 -0.06867615F)));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = {0, 0, 16, 0, };
}
