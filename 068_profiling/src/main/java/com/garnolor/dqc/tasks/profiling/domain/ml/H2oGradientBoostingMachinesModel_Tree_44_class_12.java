/*
 * Scores one row via a fixed decision tree; data[0] is tested twice, at 601.5 and then at 300.5,
 * so the inner test only splits rows already below 601.5.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_44_class_12 {
  static final double score0(double[] data) {
    // Example: data[0]=700, data[8]=40 and data[30]=0.3 return 0.077704445, since 700 ≥ 601.5, 40
    // ≥ 33.0 and 0.3 < 0.5859.
    double pred = (data[0] < 601.5 ? (data[6] < 39.0 ? (data[0] < 300.5 ? (data[9] < 17.5 ? -0.09571168f : -0.09566195f) : (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49]) ? -0.09566245f : (data[7] < 1.082413911819458 ? -0.09565739f : -0.09566522f))) : -0.09640672f) : (data[8] < 33.0 ? (data[10] != 2.0 ? (data[42] < 99.90406799316406 ? (data[39] < 17.5 ? -0.09566248f : -0.0956663f) : -0.09567264f) : -0.0956795f) : (data[30] < 0.5859375596046448 ? 0.077704445f : 0.09580279f)));
    return pred;
  }

  /**
   * Bitset for data[49], read with offset 0.
   */
  public static final byte[] GRPSPLIT0 = 
    {
      (byte)0xfd, (byte)0xef, (byte)0xfd, (byte)0xff, 0x0f,};
}
