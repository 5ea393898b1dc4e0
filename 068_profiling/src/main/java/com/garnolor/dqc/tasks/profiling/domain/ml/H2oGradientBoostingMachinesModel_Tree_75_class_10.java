/*
 * Scores a row through a fixed tree that first checks whether data[8] is exactly 11. It then tests
 * whether the truncated data[47] is in GRPSPLIT0, and then applies threshold tests.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_75_class_10 {
  static final double score0(double[] data) {
    // Example: data[8]=5, data[47] outside the set, data[10]=0 and data[26]=0.5 pass through to
    // the data[26] test, fail it and give 0.067891486.
    double pred =      (data[8] != 11 ? 
         (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? 
             (data[10] != 2 ? 
                 (data[8] < 41.5 ? 
                     (data[26] < 0.2109375298023224 ? 
                         -0.0956529F :
                         0.067891486F) :
                     -0.09565685F) :
                 (data[37] < 937.5 ? 
                     -0.09565316F :
                     -0.09565344F)) :
             (data[50] < 0.5 ? 
                 0.028714709F :
                 -0.09565218F)) :
         0.06632058F);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = {0, 0, 16, 0, };
}
