/*
 * Scores one fixed decision tree and returns the leaf value. score0 branches on numeric thresholds
 * over the feature array, with one categorical test of data[49] against GRPSPLIT0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_55_class_12 {
  static final double score0(double[] data) {
    // Example: data[0]=700 and data[8]=40 reach the data[30] test, where 0.5 gives 0.04837029 and
    // 0.6 gives 0.095679276. Both data[0] tests use strict <, so 601.5 itself goes right.
    double pred = (data[0] < 601.5f ?
                  (data[6] < 39.0f ?
                    (data[0] < 300.5f ?
                      (data[9] < 17.5f ? -0.09566488f :
                      -0.09565463f) :
                      (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49])) ? -0.09565408f :
                        (data[7] < 1.082413911819458 ? -0.09565293f : -0.095654406f)) : -0.095788f) :
                    (data[8] < 33.0f ?
                    (data[10] != 2.0f ?
                      (data[42] < 99.90406799316406 ?
                        (data[39] < 17.5f ? -0.09565465f :
                        -0.09565542f) :
                        -0.09565673f) :
                      -0.09566062f) :
                      (data[30] < 0.5859375596046448 ? 0.04837029f :
                    0.095679276f)));
    return pred;
  }
  /**
   * Membership set for the int-cast code of data[49]; a member goes on to the data[7] test instead
   * of returning -0.09565408.
   */
  public static final byte[] GRPSPLIT0 = new byte[]{-3,-17,-3,-2,15};
}
