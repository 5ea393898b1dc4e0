/*
 * Scores a row with a fixed tree centred on data[39], cut at 5.5, 7.5 and 9.5. It goes on to
 * thresholds on data[71], data[10], data[3] and data[2] and two membership tests of the truncated
 * data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_75_class_14 {
  static final double score0(double[] data) {
    // Example: data[39]=8 falls between 7.5 and 9.5 and returns -0.09749692 without reading
    // anything else.
    double pred =      (data[39] < 7.5 ? 
         (data[71] < 0.5 ? 
             (data[10] != 2 ? 
                 (data[39] < 5.5 ? 
                     (data[3] < 180.5 ? 
                         -0.09565391F :
                         -0.09565362F) :
                     -0.09565621F) :
                 -0.095764875F) :
             0.04686968F) :
         (data[39] < 9.5 ? 
             -0.09749692F :
             (data[2] < 971.5 ? 
                 (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? 
                     -0.09566291F :
                     (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]) ? 
                         -0.095655315F :
                         -0.01813397F)) :
                 0.07119161F)));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = {-1, -1, -2, -1, 3, };
  public static final byte[] GRPSPLIT1 = {-1, -65, -1, -1, };
}
