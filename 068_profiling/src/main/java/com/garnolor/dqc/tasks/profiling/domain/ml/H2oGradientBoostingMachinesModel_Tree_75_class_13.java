/*
 * Scores a row with a fixed tree that relies heavily on bit-set lookups. It checks the truncated
 * data[47] against three of the five tables and data[48] and data[35] against the other two. It
 * mixes in thresholds on data[16], data[71], data[43], data[41], data[40] and data[30].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_75_class_13 {
  static final double score0(double[] data) {
    // data[47] is tested against different tables at three depths, so one level can land in
    // different branches depending on the path. Example: with data[47] in GRPSPLIT0, data[16]=0.1
    // and data[30]=0.5 give 0.09565307.
    double pred =      (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? 
         (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[48]) ? 
             -0.09565339F :
             (!GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[35]) ? 
                 -0.09565253F :
                 -0.095652185F)) :
         (data[16] < 0.0498046949505806 ? 
             (data[71] < 0.5 ? 
                 (data[43] < 99.91229248046875 ? 
                     (!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[47]) ? 
                         -0.09565237F :
                         -0.095652506F) :
                     -0.0956524F) :
                 (data[41] < 18 ? 
                     -0.095653296F :
                     (data[40] < 3.5 ? 
                         -0.09565233F :
                         -0.09565225F))) :
             (data[30] < 0.7714844942092896 ? 
                 0.09565307F :
                 (!GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[47]) ? 
                     -0.09565225F :
                     -0.09565221F))));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = {-1, -1, -1, -4, -1, 27, };
  public static final byte[] GRPSPLIT1 = {126, -1, -1, -1, };
  /**
   * This table is read with bit offset 1, while every other table in this class uses offset 0.
   */
  public static final byte[] GRPSPLIT2 = {-1, -1, -1, -1, -17, -1, -1, -65, -1, 1, };
  public static final byte[] GRPSPLIT3 = {-1, -65, -1, -1, -1, 31, };
  public static final byte[] GRPSPLIT4 = {-12, 23, 0, 0, };
}
