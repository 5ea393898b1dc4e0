/*
 * Scores a row with a fixed tree that splits first on data[3] at 173.5. The lower side tests
 * whether the truncated data[47] is in GRPSPLIT0. The upper side applies thresholds to data[30]
 * and data[1] and tests the truncated data[32] against GRPSPLIT1 with bit offset 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_75_class_11 {
  static final double score0(double[] data) {
    // Example: data[3]=200 and data[30]=0.999 skip both membership tests and return -0.09566313. A
    // NaN in data[30] reaches the same leaf because its < test fails. On this path data[10] is
    // compared with 1, not 2.
    double pred =      (data[3] < 173.5 ? 
         (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? 
             (data[10] != 2 ? 
                 (data[71] < 0.5 ? 
                     (data[42] < 99.90885925292969 ? 
                         -0.095652506F :
                         -0.09565256F) :
                     (data[41] < 17.5 ? 
                         -0.09565333F :
                         -0.09565229F)) :
                 (data[37] < 937.5 ? 
                     -0.095652804F :
                     -0.09565441F)) :
             0.09565513F) :
         (data[30] < 0.9980469942092896 ? 
             (data[1] < 203.5 ? 
                 (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[32]) ? 
                     (data[10] != 1 ? 
                         -0.095652215F :
                         -0.095652185F) :
                     -0.09565219F) :
                 -0.09565234F) :
             -0.09566313F));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = {0, 0, 16, 0, };
  public static final byte[] GRPSPLIT1 = {-3, -1, 127, -1, -3, 87, -1, -1, -111, -1, 1, };
}
