/*
 * Computes one decision tree's leaf value for a row. The root checks whether the integer-cast
 * column 47 is in GRPSPLIT0. Rows outside it branch on columns 1, 8, 31, 33, 43, 47 and 49, while
 * rows inside it branch only on columns 2 and 8.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_30_class_17 {
  static final double score0(double[] data) {
    // In the inside branch, data[2] = 1000 with data[8] = 20 gives 0.09622261. The single 0.0 leaf
    // needs data[1] of 111.5 or more, data[43] below 99.88839721679688, and column 47 in GRPSPLIT3
    // but not in GRPSPLIT5.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47]))?(data[1] < 111.5?(data[8] < 5.5?((!GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[31]))?-0.09658653F:((!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[33]))?-0.09568428F:-0.09567008F)):0.080493584F):(data[43] < 99.88839721679688?((!GenModel.bitSetContains(GRPSPLIT3, 0, (int)data[47]))?((!GenModel.bitSetContains(GRPSPLIT4, 1, (int)data[49]))?-0.09573866F:-0.09575706F):((!GenModel.bitSetContains(GRPSPLIT5, 0, (int)data[47]))?0.0F:-0.09579524F)):-0.09727889F)):(data[2] < 795.5?-0.02837744F:(data[8] < 15.5?0.10466933F:0.09622261F));
    return pred;
  }
  
  public static final byte[] GRPSPLIT0 = new byte[]{(byte)54, (byte)72, (byte)6, (byte)0};
  public static final byte[] GRPSPLIT1 = new byte[]{(byte)25, (byte)-18, (byte)-17, (byte)-1, (byte)-2, (byte)-1, (byte)-1, (byte)-1, (byte)-1, (byte)-1, (byte)3};
  public static final byte[] GRPSPLIT2 = new byte[]{(byte)-1, (byte)-6, (byte)-97, (byte)-17, (byte)-29, (byte)79, (byte)-3, (byte)-17, (byte)-41, (byte)7};
  public static final byte[] GRPSPLIT3 = new byte[]{(byte)-17, (byte)-19, (byte)-42, (byte)-17, (byte)127};
  public static final byte[] GRPSPLIT4 = new byte[]{(byte)-65, (byte)-3, (byte)-2, (byte)-5};
  public static final byte[] GRPSPLIT5 = new byte[]{(byte)-17, (byte)-17, (byte)-41, (byte)-1, (byte)127};
}
