/*
 * Returns one tree score from a feature row. The tree tests data[6] against exactly 10.0, then
 * data[35] in GRPSPLIT0 with offset argument 12 and data[33] in GRPSPLIT1 with offset argument 16,
 * and finally thresholds on data[4], data[10] and data[1]. Only rows that miss both lookups, with
 * data[6] not 10.0, end in a negative leaf.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_53_class_20 {
  static final double score0(double[] data) {
    double pred = (data[6] != 10.0
                       ? (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 12, (int)data[35])
                              ? (!hex.genmodel.GenModel.bitSetContains(
                                     GRPSPLIT1, 16, (int)data[33])
                                     ? (data[4] < 4273.5
                                            ? (data[10] != 2.0 ? -0.08160954f : -0.09567134f)
                                            : (data[1] < 886.5 ? -0.09588683f : -0.09566024f))
                                     : 0.095671274f)
                              : 0.09572093f)
                       : 0.08268249f);
    return pred;
  }
  /**
   * (7 * 8 + 7) / 8 = 7 bytes.
   */
  public static final byte[] GRPSPLIT0 = new byte[(7 * 8 + 7) / 8];
  static {
    GRPSPLIT0[0] = (byte)43;
    GRPSPLIT0[1] = (byte)128;
    GRPSPLIT0[2] = (byte)52;
    GRPSPLIT0[3] = (byte)8;
    GRPSPLIT0[4] = (byte)136;
    GRPSPLIT0[5] = (byte)112;
    GRPSPLIT0[6] = (byte)134;
  }


  public static final byte[] GRPSPLIT1 = new byte[(8 * 8 + 7) / 8];
  static {
    GRPSPLIT1[0] = (byte)79;
    GRPSPLIT1[1] = (byte)40;
    GRPSPLIT1[2] = (byte)64;
    GRPSPLIT1[3] = (byte)64;
    GRPSPLIT1[4] = (byte)81;
    GRPSPLIT1[5] = (byte)99;
    GRPSPLIT1[6] = (byte)64;
    GRPSPLIT1[7] = (byte)1;
  }

}
