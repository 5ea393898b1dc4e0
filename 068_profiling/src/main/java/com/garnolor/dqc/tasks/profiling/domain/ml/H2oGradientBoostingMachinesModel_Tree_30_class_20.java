/*
 * Scores a row through one decision tree on columns 59, 31, 22, 47, 1, 5 and 7. Column 31 is
 * tested against GRPSPLIT0 with offset 4.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_30_class_20 {
  static final double score0(double[] data) {
    // When data[59] is 0.5 or more, the leaf is positive either way: data[7] = 1.0 gives
    // 0.062733926 and 2.0 gives 0.112635575.
    double pred = (data[59] < 0.5)?((!GenModel.bitSetContains(GRPSPLIT0, 4, (int)data[31]))?(data[22] < 0.0011458334047347307?((!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47]))?(data[1] < 937.5?-0.09574222F:-0.09594146F):(data[5] < 15.226545333862305?-0.09578283F:-0.09572806F)):-0.096007355F):0.09232665F):(data[7] < 1.2211147546768188?0.062733926F:0.112635575F);
    return pred;
  }
  
  public static final byte[] GRPSPLIT0 = new byte[]{(byte)-125, (byte)-4, (byte)28, (byte)-38, (byte)95, (byte)-34, (byte)-1, (byte)-1, (byte)-97, (byte)33};
  public static final byte[] GRPSPLIT1 = new byte[]{(byte)63, (byte)103, (byte)-9, (byte)-2, (byte)-1, (byte)7};
}
