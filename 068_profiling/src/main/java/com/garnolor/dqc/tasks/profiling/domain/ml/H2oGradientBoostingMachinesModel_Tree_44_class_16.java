/*
 * Returns a leaf constant of a fixed decision tree for one row, with three bitset tests: data[31]
 * against GRPSPLIT0 (offset 1), then data[47] against GRPSPLIT1 (offset 3) and GRPSPLIT2 (offset
 * 0).
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_44_class_16 {
  static final double score0(double[] data) {
    // data[6] equal to 3.0 short-circuits to 0.09460677. Otherwise, data[5] below 4.5566 with
    // data[43] at 88.337 or above returns 0.096114114.
    double pred = (data[6] != 3.0 ? (data[5] < 4.556636333465576 ? (data[43] < 88.33705139160156 ? (!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[31]) ? (data[36] < 227.5 ? -0.09566079f : -0.09565418f) : 0.063835055f) : 0.096114114f) : (data[42] < 98.89666748046875 ? (!GenModel.bitSetContains(GRPSPLIT1, 3, (int) data[47]) ? (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47]) ? -0.09627955f : -0.09567319f) : (data[37] < 937.5 ? 0.08801958f : -0.09565521f)) : -0.095875084f)) : 0.09460677f);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = 
    {
      (byte)0xff, (byte)0xef, (byte)0x9f, (byte)0xdf, (byte)0xff, 
      (byte)0xff, 0x7f, (byte)0xbf, (byte)0xf7, (byte)0xdf, 0x03,};

  /**
   * The GRPSPLIT2 check runs only when data[47] is not in this set.
   */
  public static final byte[] GRPSPLIT1 = 
    {
      0x19, 0x09, (byte)0x91, 0x41,};

  public static final byte[] GRPSPLIT2 = 
    {
      (byte)0xff, (byte)0xff, (byte)0xfd, (byte)0xff, (byte)0xff, 
      0x07,};

}
