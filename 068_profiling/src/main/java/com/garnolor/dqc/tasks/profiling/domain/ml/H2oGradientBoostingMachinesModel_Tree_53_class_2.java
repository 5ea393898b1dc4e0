/*
 * Produces a single tree score for a feature row. A data[56] of 0.5 or above goes straight to a
 * positive leaf; otherwise data[25] sends the row one of two ways. One branch relies on lookups of
 * data[49] in GRPSPLIT0 and data[32] in GRPSPLIT1; the other tests thresholds on data[29],
 * data[12], data[0] and again data[25]. Only the second branch can still reach a positive leaf,
 * and only when data[29] is not below 0.8144532442092896.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_53_class_2 {
  static final double score0(double[] data) {
    double pred = (data[56] < 0.5
                       ? (data[25] < 0.0019531252328306437
                              ? (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[49])
                                     ? (!hex.genmodel.GenModel.bitSetContains(
                                            GRPSPLIT1, 1, (int)data[32])
                                             ? -0.09578771f
                                             : -0.09566477f)
                                     : (data[10] != 2.0
                                               ? (data[43] < 99.77679443359375 ? -0.095664605f
                                                                               : -0.095675334f)
                                               : (data[1] < (float)938.5 ? -0.09565779f
                                                                         : -0.09568406f)))
                              : (data[29] < 0.8144532442092896
                                     ? (data[12] < (float)3.5
                                            ? (data[0] < 2468.5 ? -0.09565421f : -0.09565844f)
                                            : -0.095663816f)
                                     : (data[25] < 0.0175937507301569 ? 0.07809985f : 0.028286468f)))
                       : 0.095721655f);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[(37 + 7) / 8];
  static {
    GRPSPLIT0[0] = (byte)255;
    GRPSPLIT0[1] = (byte)239;
    GRPSPLIT0[2] = (byte)111;
    GRPSPLIT0[3] = (byte)254;
    GRPSPLIT0[4] = (byte)15;
  }


  /**
   * (88 + 7) / 8 = 11 bytes here, against 5 bytes for GRPSPLIT0's 37 bits.
   */
  public static final byte[] GRPSPLIT1 = new byte[(88 + 7) / 8];
  static {
    GRPSPLIT1[0] = (byte)255;
    GRPSPLIT1[1] = (byte)255;
    GRPSPLIT1[2] = (byte)255;
    GRPSPLIT1[3] = (byte)251;
    GRPSPLIT1[4] = (byte)239;
    GRPSPLIT1[5] = (byte)239;
    GRPSPLIT1[6] = (byte)250;
    GRPSPLIT1[7] = (byte)255;
    GRPSPLIT1[8] = (byte)255;
    GRPSPLIT1[9] = (byte)254;
    GRPSPLIT1[10] = (byte)15;
  }

}
