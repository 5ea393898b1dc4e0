/*
 * Evaluates a fixed decision tree on one row: data[56] below 0.5 leads to bitset tests on
 * data[47], data[48] and data[49], and any other value, including NaN, gives 0.09584947.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_44_class_2 {
  static final double score0(double[] data) {
    // Example: data[56]=0, a data[47] code found in GRPSPLIT0 and data[1]=500 return 0.09287027,
    // since 500 < 997.5.
    double pred = (data[56] < 0.5 ? (!GenModel.bitSetContains(GRPSPLIT0, 14, (int) data[47]) ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[48]) ? -0.09592261f : (data[25] < 0.007812500931322575 ? (!GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[49]) ? -0.09574874f : 0.06754214f) : (data[29] < 0.5781250596046448 ? -0.09567425f : 0.047034033f))) : (data[1] < 997.5 ? 0.09287027f : -0.09565321f)) : 0.09584947f);
    return pred;
  }

  /**
   * Read with offset 14 for data[47]; GRPSPLIT2 serves data[49] with offset 1.
   */
  public static final byte[] GRPSPLIT0 = 
    {
      0x11, 0x03, 0x5a, 0x20,};

  public static final byte[] GRPSPLIT1 = 
    {
      (byte)0xff, (byte)0xff, (byte)0xfb, (byte)0xff, 0x01,};

  public static final byte[] GRPSPLIT2 = 
    {
      (byte)0xfb, 0x1d, 0x35, (byte)0xff, 0x02,};

}
