/*
 * Returns one tree score for a feature row. When data[6] is exactly 3.0 the row goes straight to a
 * positive leaf. Every other value, NaN included because != is true for NaN, passes through
 * thresholds on data[37], data[43], data[23] and data[9] and a GRPSPLIT0 lookup of data[48].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_53_class_16 {
  static final double score0(double[] data) {
    double pred = (data[6] != 3.0
                       ? (data[37] < (float)4995.0
                              ? (data[43] < 98.66072082519531
                                     ? (data[23] < 0.9843751192092896
                                            ? (!hex.genmodel.GenModel.bitSetContains(
                                                  GRPSPLIT0, 0, (int)data[48])
                                                  ? -0.095781274f
                                                  : -0.07758491f)
                                            : (data[9] < (float)22.5 ? 0.08813502f : -0.09565353f))
                                     : 0.06312051f)
                              : -0.09578999f)
                       : 0.09320654f);
    return pred;
  }
  /**
   * (37 + 7) / 8 rounds 37 bits up to 5 bytes.
   */
  public static final byte[] GRPSPLIT0 = new byte[(37 + 7) / 8];
  static {
    GRPSPLIT0[0] = (byte)249;
    GRPSPLIT0[1] = (byte)47;
    GRPSPLIT0[2] = (byte)239;
    GRPSPLIT0[3] = (byte)254;
    GRPSPLIT0[4] = (byte)1;
  }
}
