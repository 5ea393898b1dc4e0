/*
 * Maps a feature row to the leaf value of one fixed decision tree, reading columns 6, 47, 7, 31,
 * 29, 67, 9, 5, 2 and 48. Numeric columns are compared with constants, and integer-cast
 * categorical columns are checked against the GRPSPLIT tables below.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_2_class_9 {
  static final double score0(double[] data) {
    // A column 6 value of exactly 29.0 short-circuits to 0.23936115. Any other value descends the
    // tree to a small negative leaf, and that includes NaN, because NaN != 29.0 holds.
    double pred = (data[6] != 29.0)?((!GenModel.bitSetContains(GRPSPLIT0, 1, (int)data[47]))?(data[7] < 1.847327470779419?((!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47]))?-0.09916813F:((!GenModel.bitSetContains(GRPSPLIT2, 1, (int)data[31]))?-0.09858873F:-0.098276585F)):(data[29] < 0.0429687537252903?(data[67] < 0.5?-0.09881789F:-0.09837149F):(data[9] < 20.5?-0.0989062F:-0.09927958F))):((!GenModel.bitSetContains(GRPSPLIT3, 0, (int)data[47]))?(data[5] < 16.657514572143555?(data[2] < 943.5?-0.09831107F:-0.098302975F):((!GenModel.bitSetContains(GRPSPLIT4, 0, (int)data[48]))?-0.09824893F:-0.09819553F)):-0.09803943F)):0.23936115F;
    return pred;
  }
  
  public static final byte[] GRPSPLIT0 = new byte[]{(byte)-97, (byte)-76, (byte)66, (byte)63, (byte)-1, (byte)15};
  public static final byte[] GRPSPLIT1 = new byte[]{(byte)63, (byte)-1, (byte)-73, (byte)127};
  public static final byte[] GRPSPLIT2 = new byte[]{(byte)-1, (byte)-17, (byte)-65, (byte)-33, (byte)-2, (byte)-1, (byte)-1, (byte)-1, (byte)-1, (byte)-1, (byte)3};
  public static final byte[] GRPSPLIT3 = new byte[]{(byte)-55, (byte)-105, (byte)-5, (byte)-59, (byte)67, (byte)28};
  public static final byte[] GRPSPLIT4 = new byte[]{(byte)126, (byte)-1, (byte)-2, (byte)111};
}
