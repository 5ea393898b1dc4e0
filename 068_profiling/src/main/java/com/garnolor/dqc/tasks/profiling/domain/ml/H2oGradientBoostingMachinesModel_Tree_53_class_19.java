/*
 * Walks a fixed decision tree over one feature row and returns the leaf value. A data[88] of 0.5
 * or more, or NaN, ends at once in the single positive leaf. Every other path ends in a negative
 * leaf after tests on data[10], data[43], data[39], data[29] and data[37] and a GRPSPLIT0 lookup
 * of data[31] with offset argument 4.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_53_class_19 {
  static final double score0(double[] data) {
    double pred = (data[88] < 0.5
                       ? (data[10] != 2.0
                              ? (data[43] < 99.88839721679688
                                     ? (data[39] < 9.5
                                            ? (!hex.genmodel.GenModel.bitSetContains(
                                                  GRPSPLIT0, 4, (int)data[31])
                                                  ? -0.09565744f
                                                  : -0.09565241f)
                                            : (data[29] < 0.0859375149011612 ? -0.095653445f
                                                                             : -0.09565961f))
                                     : -0.0956589f)
                              : (data[37] < (float)937.5 ? -0.09565644f : -0.09566476f))
                       : 0.09567663f);
    return pred;
  }
  /**
   * (10 * 8 + 7) / 8 = 10 bytes, indices 0 to 9.
   */
  public static final byte[] GRPSPLIT0 = new byte[(10 * 8 + 7) / 8];
  static {
    GRPSPLIT0[0] = (byte)255;
    GRPSPLIT0[1] = (byte)92;
    GRPSPLIT0[2] = (byte)233;
    GRPSPLIT0[3] = (byte)222;
    GRPSPLIT0[4] = (byte)255;
    GRPSPLIT0[5] = (byte)251;
    GRPSPLIT0[6] = (byte)233;
    GRPSPLIT0[7] = (byte)247;
    GRPSPLIT0[8] = (byte)248;
    GRPSPLIT0[9] = (byte)127;
  }
}
