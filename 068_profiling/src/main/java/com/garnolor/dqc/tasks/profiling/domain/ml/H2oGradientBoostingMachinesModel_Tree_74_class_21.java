/*
 * Returns a leaf constant for a row by walking a fixed binary tree whose tests fall mostly on
 * data[9] and data[39]. Three byte-array bit sets decide whether the truncated data[31] value
 * belongs to a level set.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_74_class_21 {
  static final double score0(double[] data) {
    // Example: data[9]=12, data[39]=45, data[1]=100, data[38]=3 and data[2]=25 fail data[9]<9.5,
    // fail data[39]<41, pass data[1]<333.5, fail data[38]<2.5 and fail data[2]<19.5, which gives
    // 0.062310964. The (int) cast truncates data[31] toward zero, so 3.9 and 3.0 look up the same
    // level.
    double pred =      (data[9] < 9.5 ? 
         (data[9] < 6.5 ? 
             (data[39] < 49.5 ? 
                 (!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[31]) ? 
                     -0.095653586F :
                     (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[31]) ? 
                         -0.09565228F :
                         -0.09565219F)) :
                 -0.09568976F) :
             -0.096188836F) :
         (data[39] < 41 ? 
             (data[39] < 33.5 ? 
                 (!GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[31]) ? 
                     (data[10] != 2 ? 
                         -0.00089366786F :
                         -0.095675915F) :
                     0.07177583F) :
                 -0.09595629F) :
             (data[1] < 333.5 ? 
                 (data[38] < 2.5 ? 
                     0.0849917F :
                     (data[2] < 19.5 ? 
                         0.019037137F :
                         0.062310964F)) :
                 (data[29] < 0.9335938692092896 ? 
                     0.090883076F :
                     -0.095938295F))));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = {-5, -1, -1, -1, -1, -1, -1, -65, -9, -1, 3, };
  public static final byte[] GRPSPLIT1 = {57, -4, -65, -65, -81, -1, -1, -2, -1, -1, 6, };
  public static final byte[] GRPSPLIT2 = {31, -34, -35, -118, -109, 41, -104, -13, 125, };
}
