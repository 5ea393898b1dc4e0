/*
 * Walks one fixed decision tree over fdata and returns its leaf value. Eight byte arrays serve as
 * category sets: five are tested against fdata[47], two against fdata[31] and one against
 * fdata[32]. Only an fdata[8] of exactly 17.0 reaches the two positive leaves, which are chosen by
 * fdata[30].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_6_class_13 {
  static final double score0(double[] fdata) {
    // Trace: fdata[8]=17 with fdata[30]=0.5 gives 0.15942399, and with fdata[30]=0.7 gives
    // 0.04053183.
    double pred = (double)(fdata[8] != 17.0  ? !GenModel.bitSetContains(GRPSPLIT0, 1, (int) fdata[47])  ? !GenModel.bitSetContains(GRPSPLIT1, 1, (int) fdata[31])  ? !GenModel.bitSetContains(GRPSPLIT2, 0, (int) fdata[47])  ? fdata[39] < 14.5  ? -0.098123856F : -0.097843684F : fdata[5] < 44.528106689453125  ? -0.09754772F : -0.09689788F : !GenModel.bitSetContains(GRPSPLIT3, 0, (int) fdata[31])  ? !GenModel.bitSetContains(GRPSPLIT4, 1, (int) fdata[32])  ? -0.09706856F : -0.09701878F : -0.0969538F : !GenModel.bitSetContains(GRPSPLIT5, 0, (int) fdata[47])  ? fdata[16] < 0.003067999379709363  ? !GenModel.bitSetContains(GRPSPLIT6, 0, (int) fdata[47])  ? -0.09704574F : -0.097057916F : -0.0971836F : !GenModel.bitSetContains(GRPSPLIT7, 0, (int) fdata[47])  ? -0.09693075F : fdata[12] < 4.5  ? -0.0968072F : -0.09694569F : fdata[30] < 0.6367188096046448  ? 0.15942399F : 0.04053183F);
    return pred;
  }
  /**
   * GRPSPLIT0 to GRPSPLIT4 hold the same bytes as the like-named arrays in
   * H2oGradientBoostingMachinesModel_Tree_6_class_12. Each class keeps its own array literal, so
   * editing one leaves the other unchanged.
   */
  public static final byte[] GRPSPLIT0 = { (byte)-97, (byte)-75, (byte)74, (byte)63, (byte)-1, (byte)15 };
  public static final byte[] GRPSPLIT1 = { (byte)-3, (byte)-17, (byte)-1, (byte)-42, (byte)-2, (byte)-1, (byte)-2, (byte)-1, (byte)-1, (byte)-2, (byte)3 };
  public static final byte[] GRPSPLIT2 = { (byte)63, (byte)127, (byte)-73, (byte)126 };
  public static final byte[] GRPSPLIT3 = { (byte)-11, (byte)-17, (byte)-96, (byte)-46, (byte)31, (byte)-124, (byte)15, (byte)74, (byte)-114, (byte)27, (byte)3 };
  public static final byte[] GRPSPLIT4 = { (byte)-3, (byte)-1, (byte)-97, (byte)-1, (byte)95, (byte)-1, (byte)-1, (byte)-1, (byte)-1, (byte)63 };
  public static final byte[] GRPSPLIT5 = { (byte)-55, (byte)-67, (byte)-21, (byte)-57, (byte)127, (byte)29 };
  public static final byte[] GRPSPLIT6 = { (byte)-1, (byte)-2, (byte)-9, (byte)-1, (byte)-1, (byte)1 };
  public static final byte[] GRPSPLIT7 = { (byte)-1, (byte)-21, (byte)-1, (byte)-4, (byte)97, (byte)7 };
}
