/*
 * Returns one tree score for a feature row, branching first on whether data[12] is exactly 3.0.
 * When it is not, a hit for data[47] in GRPSPLIT0 with offset argument 1 gives a positive leaf,
 * and a miss lets data[10], data[37] and data[71] pick a negative one. When it is 3.0, data[23]
 * and data[37] decide.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_53_class_7 {
  static final double score0(double[] data) {
    double pred = (data[12] != 3.0
                       ? (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 1, (int)data[47])
                              ? (data[10] != 2.0 ? (data[37] < (float)4995.0
                                                           ? (data[71] < 0.5 ? -0.0956572f
                                                                             : -0.09566194f)
                                                           : -0.09570409f)
                                                 : -0.09566422f)
                              : 0.07999467f)
                       : (data[23] < 0.5117188096046448
                                ? (data[37] < (float)100.5 ? -0.09565474f : -0.09566931f)
                                : 0.09138685f));
    return pred;
  }
  /**
   * (6 * 8 + 7) / 8 = 6 bytes.
   */
  public static final byte[] GRPSPLIT0 = new byte[(6 * 8 + 7) / 8];
  static {
    GRPSPLIT0[0] = (byte)133;
    GRPSPLIT0[1] = (byte)64;
    GRPSPLIT0[2] = (byte)96;
    GRPSPLIT0[3] = (byte)213;
    GRPSPLIT0[4] = (byte)113;
    GRPSPLIT0[5] = (byte)7;
  }

}
