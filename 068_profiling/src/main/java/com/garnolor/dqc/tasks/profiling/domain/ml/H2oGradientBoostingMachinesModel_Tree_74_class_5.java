/*
 * Walks a fixed tree that first checks whether the truncated data[47] is in GRPSPLIT0. It then
 * branches on data[10] and on several thresholds over data[16], and returns the leaf constant it
 * reaches.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_74_class_5 {
  static final double score0(double[] data) {
    // data[16] is split three times at rising cut points. A value such as 0.002 falls between
    // 0.0005187988863326609 and 0.003906250465661287, so it yields 0.064699315 when data[47] is
    // not in GRPSPLIT0 and data[10] is not 2.
    double pred =      (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? 
         (data[10] != 2 ? 
             (data[16] < 0.003906250465661287 ? 
                 (data[16] < 0.0005187988863326609 ? 
                     (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31]) ? 
                         -0.095654406F :
                         -0.09565219F) :
                     0.064699315F) :
                 (data[16] < 0.01168823428452015 ? 
                     (data[28] < 0.5000000596046448 ? 
                         0.09289276F :
                         -0.09565222F) :
                     (data[0] < 996.5 ? 
                         -0.09565226F :
                         -0.09565222F))) :
             (data[37] < 937.5 ? 
                 -0.09565287F :
                 -0.09565359F)) :
         0.06336644F);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = {0, 4, 0, 0, };
  public static final byte[] GRPSPLIT1 = {-1, -17, -17, -9, -2, -2, -1, -1, -1, -1, 3, };
}
