/*
 * Maps one feature row to the leaf value of a fixed decision tree and returns it as a double. The
 * tree reads columns 32, 47, 31, 39 and 5. Categorical columns are cast to int and checked against
 * the GRPSPLIT byte tables through GenModel.bitSetContains. Numeric columns are compared with
 * fixed thresholds.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_2_class_8 {
  static final double score0(double[] data) {
    // Each negated membership test sends the row to the first branch when the level is absent from
    // the table. A column 32 level found in GRPSPLIT0 skips the whole subtree and yields
    // 0.23630498. Every other path ends at a small negative value, or at exactly 0.0 in one
    // branch. A NaN fails every < test and takes the second branch, so data[39] = NaN gives
    // -0.09883512 instead of -0.09919822. The int cast truncates, so 2.9 tests level 2 and NaN
    // tests level 0.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 22, (int)data[32]))?((!GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[47]))?((!GenModel.bitSetContains(GRPSPLIT2, 1, (int)data[31]))?((!GenModel.bitSetContains(GRPSPLIT3, 0, (int)data[47]))?(data[39] < 14.5?-0.09919822F:-0.09883512F):(data[5] < 44.528106689453125?-0.098652184F:-0.09816761F)):((!GenModel.bitSetContains(GRPSPLIT4, 0, (int)data[31]))?((!GenModel.bitSetContains(GRPSPLIT5, 0, (int)data[31]))?-0.09829278F:-0.09834062F):-0.09817254F)):((!GenModel.bitSetContains(GRPSPLIT6, 0, (int)data[47]))?((!GenModel.bitSetContains(GRPSPLIT7, 0, (int)data[47]))?0.0F:((!GenModel.bitSetContains(GRPSPLIT8, 0, (int)data[47]))?-0.09831227F:-0.0983454F)):((!GenModel.bitSetContains(GRPSPLIT9, 0, (int)data[47]))?-0.097950354F:((!GenModel.bitSetContains(GRPSPLIT10, 0, (int)data[47]))?-0.097983606F:-0.098120585F)))):0.23630498F;
    return pred;
  }
  
  /**
   * These tables are consulted by the categorical tests. In score0 each one is paired with the
   * offset passed beside it: 22 for this table, and 0 or 1 for the rest. A table and its offset
   * must therefore change together.
   */
  public static final byte[] GRPSPLIT0 = new byte[]{(byte)3, (byte)0, (byte)5, (byte)0, (byte)0, (byte)0, (byte)0, (byte)126};
  public static final byte[] GRPSPLIT1 = new byte[]{(byte)-97, (byte)-75, (byte)75, (byte)63, (byte)-1, (byte)15};
  public static final byte[] GRPSPLIT2 = new byte[]{(byte)-3, (byte)-17, (byte)-1, (byte)-42, (byte)-2, (byte)-1, (byte)-2, (byte)-1, (byte)-1, (byte)-2, (byte)1};
  public static final byte[] GRPSPLIT3 = new byte[]{(byte)63, (byte)-1, (byte)-73, (byte)126};
  public static final byte[] GRPSPLIT4 = new byte[]{(byte)63, (byte)-4, (byte)36, (byte)-34, (byte)-97, (byte)-67, (byte)15, (byte)126, (byte)-113, (byte)-5};
  public static final byte[] GRPSPLIT5 = new byte[]{(byte)-1, (byte)-1, (byte)-105, (byte)-1, (byte)-33, (byte)-1, (byte)-1, (byte)-65, (byte)-9, (byte)-1};
  public static final byte[] GRPSPLIT6 = new byte[]{(byte)-55, (byte)-75, (byte)-23, (byte)-59, (byte)-61, (byte)29};
  public static final byte[] GRPSPLIT7 = new byte[]{(byte)-1, (byte)-2, (byte)-10, (byte)-1, (byte)-1, (byte)15};
  public static final byte[] GRPSPLIT8 = new byte[]{(byte)-1, (byte)-2, (byte)-10, (byte)-1, (byte)-1, (byte)1};
  public static final byte[] GRPSPLIT9 = new byte[]{(byte)-1, (byte)-17, (byte)-1, (byte)-3, (byte)63, (byte)15};
  public static final byte[] GRPSPLIT10 = new byte[]{(byte)-1, (byte)-5, (byte)127, (byte)-1, (byte)-33, (byte)3};
}
