/*
 * Evaluates one tree for a row. The path depends on equality tests on data[6] and data[10],
 * thresholds on other columns, and one bit set on data[31].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_37_class_9 {
  static final double score0(double[] data) {
    // Only data[6]=29.0 returns the positive leaf 0.09578561. Other rows with data[10]=2.0 are
    // decided by data[37] around 937.5.
    double pred = (data[6] !=29.0? (data[10] !=2.0? (data[43] <99.88839721679688? (data[39] <9.5? (!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[31])? -0.09569501f : -0.09565661f) : (data[29] <0.0859375149011612? -0.09566934f : -0.09570029f)) : -0.09571051f) : (data[37] <937.5? -0.09568017f : -0.09572594f)) : 0.09578561f);
    return pred;
  }
  // Bit sets of categorical levels for the group splits above
  public static final byte[] GRPSPLIT0 = {-3,-25,-25,-9,-2,-1,-1,-1,-1,-2,3};
}
