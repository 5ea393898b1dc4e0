/*
 * Turns one numeric feature row into a single score by descending a fixed binary tree of threshold
 * tests on data[39], data[7] and data[4], plus one membership test of data[31] in GRPSPLIT0. The
 * float leaf reached is widened to double. GRPSPLIT0 is filled by the static initialiser during
 * class initialisation, so it is complete before score0 can run.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_53_class_15 {
  static final double score0(double[] data) {
    // Only the entries on the path taken are read. A NaN fails every < test, so a NaN in data[39]
    // fails both 11.5 and 17.5 and is then decided by data[7].
    double pred = (data[39] < 11.5
                       ? (data[39] < 8.5
                              ? (data[39] < 6.5
                                     ? (data[39] < 4.5
                                            ? (!hex.genmodel.GenModel.bitSetContains(
                                                  GRPSPLIT0, 0, (int)data[31])
                                                  ? -0.09565447f
                                                  : -0.016434094f)
                                            : 0.094880715f)
                                     : -0.06624225f)
                              : 0.098253496f)
                       : (data[39] < 17.5
                              ? -0.076289944f
                              : (data[7] < 1.558366060256958
                                     ? (data[4] < (float)429.5 ? -0.095776275f
                                          : (data[7] < 1.10098135471344 ? -0.09565832f
                                                                        : -0.095677175f))
                                     : 0.08267995f)));
    return pred;
  }
  /**
   * 88 bits, which is 11 bytes. The writes below must stay within index 0..10.
   */
  public static final byte[] GRPSPLIT0 = new byte[(88 + 7) / 8];
  static {
    // Values above 127 wrap to negative bytes under the cast, but their bit patterns are kept, and
    // the bit pattern is what the membership test reads.
    GRPSPLIT0[0] = (byte)255;
    GRPSPLIT0[1] = (byte)239;
    GRPSPLIT0[2] = (byte)106;
    GRPSPLIT0[3] = (byte)254;
    GRPSPLIT0[4] = (byte)191;
    GRPSPLIT0[5] = (byte)221;
    GRPSPLIT0[6] = (byte)207;
    GRPSPLIT0[7] = (byte)251;
    GRPSPLIT0[8] = (byte)203;
    GRPSPLIT0[9] = (byte)252;
    GRPSPLIT0[10] = (byte)3;
  }
}
