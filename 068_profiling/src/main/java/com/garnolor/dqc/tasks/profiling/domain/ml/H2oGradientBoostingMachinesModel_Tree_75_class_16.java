/*
 * Scores a row through a fixed tree whose root compares data[6] with exactly 3. It then branches
 * on thresholds over data[5], data[43], data[36] and data[42] and on three membership tests that
 * use the byte arrays.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_75_class_16 {
  static final double score0(double[] data) {
    // Example: data[6]=3 returns 0.07810093 at once. data[6]=0, data[5]=1 and data[43]=90 fail the
    // data[43] cut and return 0.095663905.
    double pred =      (data[6] != 3 ? 
         (data[5] < 4.556636333465576 ? 
             (data[43] < 88.33705139160156 ? 
                 (!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[31]) ? 
                     (data[36] < 398 ? 
                         -0.09565242F :
                         -0.095652215F) :
                     0.064636126F) :
                 0.095663905F) :
             (data[42] < 98.89666748046875 ? 
                 (!GenModel.bitSetContains(GRPSPLIT1, 6, (int) data[47]) ? 
                     (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47]) ? 
                         -0.09566286F :
                         -0.095652826F) :
                     0.089185305F) :
                 -0.09565729F)) :
         0.07810093F);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = {-1, -17, -65, -3, -41, -5, -1, -65, -1, -33, 3, };
  /**
   * This table is read with bit offset 6 against the truncated data[47], whereas GRPSPLIT2 uses
   * offset 0 for the same index.
   */
  public static final byte[] GRPSPLIT1 = {55, 32, 2, 8, 1, };
  public static final byte[] GRPSPLIT2 = {-1, -1, -3, -1, -1, 7, };
}
