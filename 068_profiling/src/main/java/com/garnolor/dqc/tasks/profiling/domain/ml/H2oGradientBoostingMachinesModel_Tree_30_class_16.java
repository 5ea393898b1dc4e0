/*
 * Returns one decision tree's leaf for a row, splitting on columns 6, 5, 27, 31, 47 and 42. Column
 * 47 is tested against GRPSPLIT1 with offset 3 and against GRPSPLIT2 with offset 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_30_class_16 {
  static final double score0(double[] data) {
    // A data[6] value of exactly 3.0 returns 0.09750493 at once. NaN fails that equality and goes
    // through the full tree.
    double pred = (data[6] != 3.0)?(data[5] < 4.556636333465576?(data[27] < 0.4414063096046448?((!GenModel.bitSetContains(GRPSPLIT0, 1, (int)data[31]))?-0.09572396F:-0.09566631F):0.098328196F):((!GenModel.bitSetContains(GRPSPLIT1, 3, (int)data[47]))?(data[42] < 98.90416717529297?((!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[47]))?-0.10096623F:-0.09576382F):-0.09678236F):0.09438978F)):0.09750493F;
    return pred;
  }
  
  public static final byte[] GRPSPLIT0 = new byte[]{(byte)-1, (byte)-17, (byte)-33, (byte)-1, (byte)-9, (byte)-1, (byte)127, (byte)-65, (byte)-9, (byte)-1, (byte)3};
  public static final byte[] GRPSPLIT1 = new byte[]{(byte)27, (byte)0, (byte)17, (byte)72, (byte)54, (byte)3};
  public static final byte[] GRPSPLIT2 = new byte[]{(byte)-1, (byte)-1, (byte)-3, (byte)-1, (byte)-1, (byte)7};
}
