/*
 * Returns the leaf of one decision tree for a row. The root tests whether the integer-cast column
 * 47 is in GRPSPLIT0, and the remaining splits use columns 43, 10, 31, 5, 37 and 50.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_30_class_11 {
  static final double score0(double[] data) {
    // A row whose column 47 level is in GRPSPLIT0 ends at one of two positive leaves, chosen by
    // data[50]. Every other row ends at a negative leaf.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47]))?(data[43] < 99.90235137939453?(data[10] != 2.0?((!GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[31]))?(data[5] < 15.226545333862305?-0.09583853F:-0.09570693F):((!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[31]))?-0.09566898F:-0.09566272F)):(data[37] < 937.5?-0.09572704F:-0.095878236F)):-0.09601683F):(data[50] < 0.5?0.015870098F:0.09606305F);
    return pred;
  }
  
  public static final byte[] GRPSPLIT0 = new byte[]{(byte)0, (byte)0, (byte)16, (byte)0};
  public static final byte[] GRPSPLIT1 = new byte[]{(byte)-3, (byte)-25, (byte)-25, (byte)-9, (byte)-2, (byte)-1, (byte)-1, (byte)-1, (byte)-1, (byte)-2, (byte)3};
  public static final byte[] GRPSPLIT2 = new byte[]{(byte)53, (byte)-8, (byte)-75, (byte)82, (byte)7, (byte)-96, (byte)-97, (byte)90, (byte)-121, (byte)31, (byte)2};
}
