/*
 * Returns one tree score. Below data[3] = 173.5, a hit for data[47] in GRPSPLIT0 gives the one
 * positive leaf, and a miss is settled by data[10], data[43], data[39] and data[37]. From 173.5
 * up, or for NaN, data[30], data[29] and data[23] choose among negative leaves.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_54_class_11 {
  static final double score0(double[] data) {
    double pred = (data[3] < 173.5
                       ? (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])
                              ? (data[10] != 2.0
                                     ? (data[43] < 99.88839721679688
                                            ? (data[39] < 17.5 ? -0.09565633f : -0.095658876f)
                                            : -0.09566089f)
                                     : (data[37] < (float)937.5 ? -0.09565635f : -0.09567098f))
                              : 0.09569039f)
                       : (data[30] < 0.9980469942092896
                              ? (data[29] < 0.0859375149011612
                                     ? (data[23] < 0.01562500186264515 ? -0.09565252f : -0.09565236f)
                                     : -0.09565396f)
                              : -0.095838904f));
    return pred;
  }
  /**
   * (4 * 8 + 7) / 8 = 4 bytes.
   */
  public static final byte[] GRPSPLIT0 = new byte[(4 * 8 + 7) / 8];
  static {
    GRPSPLIT0[0] = (byte)0;
    GRPSPLIT0[1] = (byte)0;
    GRPSPLIT0[2] = (byte)16;
    GRPSPLIT0[3] = (byte)0;
  }

}
