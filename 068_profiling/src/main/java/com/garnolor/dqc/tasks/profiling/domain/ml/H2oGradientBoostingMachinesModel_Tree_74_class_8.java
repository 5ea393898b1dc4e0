/*
 * Scores a row with a fixed tree that tests whether the truncated data[45] and data[44] are in the
 * two byte arrays, plus thresholds on data[10], data[71], data[5], data[41] and data[37].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_74_class_8 {
  static final double score0(double[] data) {
    // A row whose data[45] level is in GRPSPLIT0 returns 0.09565363 whatever its other values are.
    double pred =      (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[45]) ? 
         (data[10] != 2 ? 
             (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[44]) ? 
                 (data[71] < 0.5 ? 
                     (data[5] < 15.226545333862305 ? 
                         -0.0956526F :
                         -0.095652275F) :
                     (data[41] < 17.5 ? 
                         -0.09565332F :
                         -0.095652305F)) :
                 0.09565254F) :
             (data[37] < 937.5 ? 
                 -0.09565291F :
                 -0.09565363F)) :
         0.09565363F);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = {32, -60, 4, 0, };
  public static final byte[] GRPSPLIT1 = {0, 8, 3, 0, };
}
