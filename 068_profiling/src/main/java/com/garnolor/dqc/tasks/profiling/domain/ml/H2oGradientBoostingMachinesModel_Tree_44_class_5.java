/*
 * Evaluates a fixed decision tree on one row; the root tests data[49] against GRPSPLIT0 with
 * offset 3, and a hit returns 0.09493894.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_44_class_5 {
  static final double score0(double[] data) {
    // On a miss, data[16] is split twice, at 0.00195 and deeper on the right at 0.0332; the only
    // other positive leaf, 0.09577324, needs data[9] ≥ 17.5 and data[6] equal to 16.0.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 3, (int) data[49]) ? (data[16] < 0.0019531252328306437 ? (data[10] != 1.0 ? (data[30] < 0.7968751192092896 ? (data[2] < 859.5 ? -0.09566093f : -0.09568183f) : -0.09574296f) : (data[27] < 0.9921876192092896 ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31]) ? -0.09566871f : -0.09565364f) : (data[37] < 157.5 ? -0.0962186f : -0.09571401f))) : (data[9] < 17.5 ? (data[16] < 0.03318750113248825 ? -0.0956646f : (data[3] < 68.5 ? -0.095659666f : -0.09565552f)) : (data[6] != 16.0 ? -0.09566071f : 0.09577324f))) : 0.09493894f);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = 
    {
      0x41, (byte)0x84, (byte)0x89, (byte)0x90,};

  /**
   * Bitset for data[31] with offset 1, reached only with data[16] below 0.00195, data[10] equal to
   * 1.0 and data[27] below 0.9922.
   */
  public static final byte[] GRPSPLIT1 = 
    {
      (byte)0xff, (byte)0xef, (byte)0xef, (byte)0xf7, (byte)0xfe, 
      (byte)0xff, (byte)0xff, (byte)0xff, (byte)0xff, (byte)0xff, 0x03,};

}
