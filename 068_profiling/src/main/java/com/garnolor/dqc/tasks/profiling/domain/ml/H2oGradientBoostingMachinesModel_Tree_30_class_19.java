/*
 * Returns one decision tree's leaf for a row using columns 88, 5, 37, 31, 75, 47, 9, 48, 2 and 77.
 * Categorical tests cast the column to int and check it against the six GRPSPLIT tables, with
 * offsets 1, 0, 1, 0, 2 and 0 in that order.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_30_class_19 {
  static final double score0(double[] data) {
    // Only data[88] of 0.5 or more, or NaN, produces a positive value, 0.09618026. The rest of the
    // tree yields small negatives, except exactly 0.0 when column 47 is in GRPSPLIT4 but not in
    // GRPSPLIT5.
    double pred = (data[88] < 0.5)?(data[5] < 15.226545333862305?(data[37] < 79.5?((!GenModel.bitSetContains(GRPSPLIT0, 1, (int)data[31]))?(data[75] < 0.5?-0.09572866F:-0.09566925F):((!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[31]))?-0.09566895F:-0.09566283F)):((!GenModel.bitSetContains(GRPSPLIT2, 1, (int)data[47]))?(data[9] < 6.5?-0.0956828F:-0.09584958F):((!GenModel.bitSetContains(GRPSPLIT3, 0, (int)data[48]))?-0.09583395F:-0.095713444F))):(data[2] < 4966.5?((!GenModel.bitSetContains(GRPSPLIT4, 2, (int)data[47]))?(data[77] < 0.5?-0.0956963F:-0.09566393F):((!GenModel.bitSetContains(GRPSPLIT5, 0, (int)data[47]))?0.0F:-0.095697574F)):-0.09579937F)):0.09618026F;
    return pred;
  }
  
  public static final byte[] GRPSPLIT0 = new byte[]{(byte)-3, (byte)-1, (byte)-9, (byte)-2, (byte)-1, (byte)-1, (byte)-2, (byte)-1, (byte)-1, (byte)-4, (byte)3};
  public static final byte[] GRPSPLIT1 = new byte[]{(byte)53, (byte)-4, (byte)-75, (byte)-46, (byte)15, (byte)-96, (byte)-97, (byte)90, (byte)-121, (byte)31, (byte)2};
  public static final byte[] GRPSPLIT2 = new byte[]{(byte)-65, (byte)-5, (byte)107, (byte)127, (byte)-1, (byte)15};
  public static final byte[] GRPSPLIT3 = new byte[]{(byte)-1, (byte)-21, (byte)126, (byte)0};
  public static final byte[] GRPSPLIT4 = new byte[]{(byte)127, (byte)-49, (byte)-33, (byte)-33, (byte)-17};
  public static final byte[] GRPSPLIT5 = new byte[]{(byte)-3, (byte)125, (byte)127, (byte)127, (byte)-65, (byte)3};
}
