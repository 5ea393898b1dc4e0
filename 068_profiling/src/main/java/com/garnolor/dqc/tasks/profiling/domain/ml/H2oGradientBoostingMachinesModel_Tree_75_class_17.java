/*
 * Scores a row with a fixed tree in which the truncated data[47], data[48] and data[49] are each
 * tested against their own byte array. These tests are combined with thresholds on data[10],
 * data[22], data[3] and data[37].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_75_class_17 {
  static final double score0(double[] data) {
    // Example: data[47] outside GRPSPLIT0, data[10]=2 and data[37]=1000 take the data[37] test,
    // fail it and return -0.095668234.
    double pred =      (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? 
         (data[10] != 2 ? 
             (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[48]) ? 
                 (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[49]) ? 
                     -0.095654175F :
                     -0.09565231F) :
                 (data[22] < 0.005562698468565941 ? 
                     (data[3] < 180.5 ? 
                         0.0072146324F :
                         -0.095666565F) :
                     -0.09567122F)) :
             (data[37] < 937.5 ? 
                 -0.09565404F :
                 -0.095668234F)) :
         0.095660456F);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = {54, 72, 4, 0, };
  public static final byte[] GRPSPLIT1 = {-3, -41, 119, 127, };
  public static final byte[] GRPSPLIT2 = {-1, -1, -17, -1, 7, };
}
