/*
 * Walks one fixed decision tree over fdata and returns its leaf value, with GRPSPLIT0 as the
 * category set for fdata[48].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_69_class_7 {
  static final double score0(double[] fdata) {
    // A code in GRPSPLIT0 ends at 0.09386794. Otherwise fdata[23]=1.0 with fdata[8]=3 gives
    // 0.09119406.
    double pred = (double)(!GenModel.bitSetContains(GRPSPLIT0, 0, (int) fdata[48])  ? fdata[23] < 0.9853516817092896  ? fdata[10] != 2.0  ? fdata[71] < 0.5  ? fdata[39] < 33.5  ? -0.09565287F : -0.09565335F : fdata[41] < 34.5  ? -0.09565384F : -0.09565242F : fdata[37] < 915.5  ? -0.09565332F : -0.09565554F : fdata[8] < 5.5  ? 0.09119406F : fdata[25] < 0.0390625037252903  ? fdata[2] < 409.5  ? -0.09565319F : -0.095652275F : -0.0956553F : 0.09386794F);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = { (byte)16, (byte)0, (byte)-56, (byte)6 };
}
