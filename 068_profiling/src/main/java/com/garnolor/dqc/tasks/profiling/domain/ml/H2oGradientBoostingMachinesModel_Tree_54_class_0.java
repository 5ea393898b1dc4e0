/*
 * Scores a feature row with a fixed tree rooted at data[22] < 0.005578150041401386, whose other
 * side is a single positive leaf. Below that threshold, data[9], data[10] and data[2] and a lookup
 * of data[49] in GRPSPLIT0 with offset argument 1 decide.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_54_class_0 {
  static final double score0(double[] data) {
    // data[10] is tested at 2.5 and then at 1.5, so a value of 2.0 on the lookup-miss path returns
    // -0.09566082f.
    double pred = (data[22] < 0.005578150041401386
                       ? (data[9] < 52.5
                              ? (data[10] < 2.5
                                     ? (!hex.genmodel.GenModel.bitSetContains(
                                            GRPSPLIT0, 1, (int)data[49])
                                            ? (data[10] < 1.5 ? -0.066461004f : -0.09566082f)
                                            : 0.09272419f)
                                     : 0.087820835f)
                              : (data[2] < (float)446.5 ? -0.09593271f : 0.09201873f))
                       : 0.08899626f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[(40 + 7) / 8];
  static {
    GRPSPLIT0[0] = (byte)73;
    GRPSPLIT0[1] = (byte)208;
    GRPSPLIT0[2] = (byte)54;
    GRPSPLIT0[3] = (byte)74;
    GRPSPLIT0[4] = (byte)2;
  }

}
