/*
 * Scores a row with a fixed decision tree rooted at column 59. At 0.5 or above, only column 7 is
 * read, giving 0.018712504 below 1.2211 and 0.09619075 otherwise.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_59_class_20 {
  static final double score0(double[] data) {
    double pred = (data[59] < 0.5 ? (!GenModel.bitSetContains(GRPSPLIT0, 2, (int)data[33]) ? (data[10] != 2.0f ? (data[43] < 99.88839721679688 ? (data[22] < 0.0011458334047347307 ? -0.0956563f : -0.095656425f) : -0.095661104f) : (data[2] < 892.5 ? -0.09565524f : -0.0956644f)) : 0.09154485f) : (data[7] < 1.2211147546768188 ? 0.018712504f : 0.09619075f));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {(byte)25, (byte)234, (byte)127, (byte)239, (byte)247, (byte)255, (byte)247, (byte)255, (byte)255, (byte)5, };
}
