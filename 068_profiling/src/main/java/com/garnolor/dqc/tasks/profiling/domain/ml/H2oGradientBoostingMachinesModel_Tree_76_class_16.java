/*
 * Returns the leaf constant of a fixed tree for a feature row; its one category test checks
 * data[47] against GRPSPLIT0 with offset 6.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_76_class_16 {
  static final double score0(double[] data) {
    // data[55] = 1.0 returns 0.047032285 without further tests.
    double pred = ( data[55] < 0.5 ? ( data[43] < 89.84375 ? ( data[10] != 2.0 ? ( data[9] < 11.5 ? ( data[29] < 0.0390625037252903 ? -0.095653564F : -0.09565282F ) : ( !(GenModel.bitSetContains(GRPSPLIT0, 6, (int) data[47])) ? -0.09565243F : 0.07604639F ) ) : ( data[37] < 937.5 ? -0.0956528F : -0.09565339F ) ) : 0.05034695F ) : 0.047032285F );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{103, 60, 2, 8, 104};
}
