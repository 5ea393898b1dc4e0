/*
 * Maps a row to one decision tree's leaf, splitting on columns 56, 49, 12 and 47. Column 49 is
 * checked against GRPSPLIT0 and GRPSPLIT1, and column 47 against GRPSPLIT2.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_30_class_2 {
  static final double score0(double[] data) {
    // Take data[12] = 8 with data[56] < 0.5 and column 49 outside GRPSPLIT0. The value fails the <
    // 5.5 test and equals 8.0, so the tree returns -0.09567097.
    double pred = (data[56] < 0.5)?((!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[49]))?(data[12] < 5.5?(data[12] < 3.5?((!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[49]))?-0.096568055F:-0.09584669F):((!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[47]))?-0.096391715F:0.076077F)):(data[12] != 8.0?-0.09769746F:-0.09567097F)):0.04380473F):0.096684635F;
    return pred;
  }
  
  public static final byte[] GRPSPLIT0 = new byte[]{(byte)0, (byte)16, (byte)2, (byte)0};
  public static final byte[] GRPSPLIT1 = new byte[]{(byte)-3, (byte)-1, (byte)-17, (byte)-2, (byte)15};
  public static final byte[] GRPSPLIT2 = new byte[]{(byte)1, (byte)0, (byte)0, (byte)0};
}
