/*
 * Scores a feature row with a fixed decision tree whose root splits data[3] at 173.5. The lower
 * side tests data[3] against exactly 1.0, then data[77], data[22] and data[42]. The upper side
 * tests data[30], data[5] and data[25], plus a GRPSPLIT0 lookup of data[32] with offset argument
 * 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_53_class_17 {
  static final double score0(double[] data) {
    // A NaN in data[3] fails < 173.5 and takes the data[30] side.
    double pred = (data[3] < 173.5
                       ? (data[3] != 1.0
                              ? (data[77] < 0.5
                                     ? (data[22] < 0.0029361979104578495
                                            ? (data[42] < 99.51390075683594 ? -0.074683145f
                                                                            : -0.095698364f)
                                            : -0.095912986f)
                                     : 0.09599224f)
                              : 0.07227839f)
                       : (data[30] < 0.9980469942092896
                              ? (data[5] < 20.77924919128418
                                     ? (!hex.genmodel.GenModel.bitSetContains(
                                              GRPSPLIT0, 1, (int)data[32])
                                             ? (data[25] < 0.17407897114753723 ? -0.09566454f
                                                                               : -0.095653854f)
                                             : -0.09565484f)
                                     : -0.09577573f)
                              : -0.09598294f));
    return pred;
  }
  /**
   * 86 bits round up to (86 + 7) / 8 = 11 bytes, so the initialiser may write only indices 0 to
   * 10.
   */
  public static final byte[] GRPSPLIT0 = new byte[(86 + 7) / 8];
  static {
    GRPSPLIT0[0] = (byte)245;
    GRPSPLIT0[1] = (byte)255;
    GRPSPLIT0[2] = (byte)127;
    GRPSPLIT0[3] = (byte)255;
    GRPSPLIT0[4] = (byte)255;
    GRPSPLIT0[5] = (byte)95;
    GRPSPLIT0[6] = (byte)255;
    GRPSPLIT0[7] = (byte)255;
    GRPSPLIT0[8] = (byte)223;
    GRPSPLIT0[9] = (byte)255;
    GRPSPLIT0[10] = (byte)1;
  }
}
