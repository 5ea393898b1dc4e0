/*
 * Scores one row through a fixed decision tree with data[59] at 0.5 as the root split; the left
 * side tests data[33] against GRPSPLIT0 (offset 1) and then data[47] against GRPSPLIT1 (offset 0).
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_44_class_20 {
  static final double score0(double[] data) {
    // With data[59] ≥ 0.5 or NaN, only data[7] matters: below 1.2211 gives 0.027225124, otherwise
    // 0.09866001.
    double pred = (data[59] < 0.5 ? (!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[33]) ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]) ? (data[37] < 859.5 ? -0.09566762f : -0.09571057f) : (data[22] < 0.0011458334047347307 ? (data[43] < 99.77679443359375 ? -0.09567271f : -0.095679104f) : -0.095695764f)) : 0.09043716f) : (data[7] < 1.2211147546768188 ? 0.027225124f : 0.09866001f));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = 
    {
      0x73, (byte)0xde, 0x7f, (byte)0xde, (byte)0xef, 
      (byte)0xff, (byte)0xef, (byte)0xff, (byte)0xfc, 0x09,};

  public static final byte[] GRPSPLIT1 = 
    {
      0x7f, (byte)0xef, (byte)0xff, (byte)0xfe, (byte)0xff, 
      0x1f,};

}
