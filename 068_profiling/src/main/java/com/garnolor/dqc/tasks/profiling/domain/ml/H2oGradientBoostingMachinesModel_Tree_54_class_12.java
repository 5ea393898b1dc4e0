/*
 * Scores one feature row with a tree rooted at data[0] < 601.5. The lower side uses data[6],
 * data[0], data[9] and data[7] and a lookup of data[49] in GRPSPLIT0, and it ends only in negative
 * leaves. The upper side uses data[8], data[10], data[42], data[39] and data[30], and positive
 * leaves are reached only when both data[0] < 601.5 and data[8] < 33.0 fail.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_54_class_12 {
  static final double score0(double[] data) {
    double pred = (data[0] < (float)601.5
                       ? (data[6] < 39.0
                              ? (data[0] < (float)300.5
                                     ? (data[9] < (float)17.5 ? -0.09566677f : -0.095654845f)
                                     : (!hex.genmodel.GenModel.bitSetContains(
                                            GRPSPLIT0, 0, (int)data[49])
                                            ? -0.0956545f
                                            : (data[7] < 1.082413911819458 ? -0.09565308f
                                                                           : -0.09565472f)))
                              : -0.09581449f)
                       : (data[8] < (float)33.0
                                ? (data[10] != 2.0
                                         ? (data[42] < 99.90406799316406
                                                  ? (data[39] < (float)17.5 ? -0.0956551f
                                                                            : -0.09565576f)
                                                  : -0.09565769f)
                                         : -0.09566157f)
                                : (data[30] < 0.5859375596046448 ? 0.051752195f : 0.0956847f)));
    return pred;
  }
  /**
   * (5 * 8 + 7) / 8 = 5 bytes.
   */
  public static final byte[] GRPSPLIT0 = new byte[(5 * 8 + 7) / 8];
  static {
    GRPSPLIT0[0] = (byte)253;
    GRPSPLIT0[1] = (byte)239;
    GRPSPLIT0[2] = (byte)253;
    GRPSPLIT0[3] = (byte)255;
    GRPSPLIT0[4] = (byte)15;
  }

}
