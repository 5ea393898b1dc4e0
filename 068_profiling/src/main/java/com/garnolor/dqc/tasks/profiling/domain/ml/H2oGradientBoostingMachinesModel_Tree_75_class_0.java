/*
 * Returns a leaf constant from a fixed tree of threshold tests on data[22], data[12], data[7] and
 * data[10]. It also tests the truncated data[47] against GRPSPLIT0 with a bit offset of 8.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_75_class_0 {
  static final double score0(double[] data) {
    // Example: data[22]=0.001 passes, data[12]=10 fails the 7.5 cut and data[7]=4 fails
    // 3.444169759750366, which gives -0.054129977.
    double pred =      (data[22] < 0.002379598794505 ? 
         (data[12] < 7.5 ? 
             (data[7] < 3.11018967628479 ? 
                 (!GenModel.bitSetContains(GRPSPLIT0, 8, (int) data[47]) ? 
                     (data[10] < 1.5 ? 
                         -0.09565277F :
                         -0.09565368F) :
                     0.095360905F) :
                 0.086285725F) :
             (data[7] < 3.444169759750366 ? 
                 -0.09565235F :
                 -0.054129977F)) :
         0.07890876F);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = {33, -128, 58, 2, 10, };
}
