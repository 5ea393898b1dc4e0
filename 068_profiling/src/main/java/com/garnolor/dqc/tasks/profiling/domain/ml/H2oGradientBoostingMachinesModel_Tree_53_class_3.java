/*
 * Returns one tree score for a feature row. A data[95] of 0.5 or more ends in a positive leaf.
 * Otherwise thresholds on data[21], data[7], data[9] and data[27] and a GRPSPLIT0 lookup of
 * data[47] with offset argument 3 decide between negative and positive leaves.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_53_class_3 {
  static final double score0(double[] data) {
    // data[95] is the root test and is read on every call, so the row must hold at least 96
    // entries.
    double pred = (data[95] < 0.5
                       ? (data[21] < 0.1796875149011612
                              ? (data[7] < 3.444169759750366
                                     ? (data[9] < (float)44.5
                                            ? (!hex.genmodel.GenModel.bitSetContains(
                                                  GRPSPLIT0, 3, (int)data[47])
                                                  ? -0.095659666f
                                                  : 0.06651522f)
                                            : 0.07379975f)
                                     : -0.09596043f)
                              : (data[27] < 0.6914063692092896 ? -0.040724598f : 0.07973799f))
                       : 0.09587853f);
    return pred;
  }
  /**
   * (6 * 8 + 7) / 8 = 6 bytes.
   */
  public static final byte[] GRPSPLIT0 = new byte[(6 * 8 + 7) / 8];
  static {
    GRPSPLIT0[0] = (byte)193;
    GRPSPLIT0[1] = (byte)48;
    GRPSPLIT0[2] = (byte)80;
    GRPSPLIT0[3] = (byte)227;
    GRPSPLIT0[4] = (byte)188;
    GRPSPLIT0[5] = (byte)1;
  }

}
