/*
 * Walks one fixed decision tree over fdata and returns its leaf value. Ten byte arrays serve as
 * category sets: seven are tested against fdata[47] with offset 0 or 1, two against fdata[31] and
 * one against fdata[32]. Only an fdata[6] of exactly 39.0 leads to the two leaves above zero,
 * which are chosen by fdata[8].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_6_class_12 {
  static final double score0(double[] fdata) {
    // One leaf returns exactly 0.0, reached when fdata[47] is in GRPSPLIT0 but outside both
    // GRPSPLIT5 and GRPSPLIT6. Trace: fdata[6]=39 with fdata[8]=40 gives 0.13448651. A NaN
    // fdata[6] passes the != test and enters the set tests.
    double pred = (double)(fdata[6] != 39.0  ? !GenModel.bitSetContains(GRPSPLIT0, 1, (int) fdata[47])  ? !GenModel.bitSetContains(GRPSPLIT1, 1, (int) fdata[31])  ? !GenModel.bitSetContains(GRPSPLIT2, 0, (int) fdata[47])  ? fdata[39] < 14.5  ? -0.09812388F : -0.097843684F : fdata[6] < 18.5  ? -0.09763273F : -0.09724428F : !GenModel.bitSetContains(GRPSPLIT3, 0, (int) fdata[31])  ? !GenModel.bitSetContains(GRPSPLIT4, 1, (int) fdata[32])  ? -0.09706856F : -0.09701878F : -0.09695378F : !GenModel.bitSetContains(GRPSPLIT5, 0, (int) fdata[47])  ? !GenModel.bitSetContains(GRPSPLIT6, 0, (int) fdata[47])  ? 0.0F : !GenModel.bitSetContains(GRPSPLIT7, 0, (int) fdata[47])  ? -0.0970456F : -0.0970741F : !GenModel.bitSetContains(GRPSPLIT8, 0, (int) fdata[47])  ? -0.09691489F : !GenModel.bitSetContains(GRPSPLIT9, 1, (int) fdata[47])  ? -0.096785575F : -0.096885495F : fdata[8] < 35.0  ? 0.10489609F : 0.13448651F);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = { (byte)-97, (byte)-75, (byte)74, (byte)63, (byte)-1, (byte)15 };
  public static final byte[] GRPSPLIT1 = { (byte)-3, (byte)-17, (byte)-1, (byte)-42, (byte)-2, (byte)-1, (byte)-2, (byte)-1, (byte)-1, (byte)-2, (byte)3 };
  public static final byte[] GRPSPLIT2 = { (byte)63, (byte)127, (byte)-73, (byte)126 };
  public static final byte[] GRPSPLIT3 = { (byte)-11, (byte)-17, (byte)-96, (byte)-46, (byte)31, (byte)-124, (byte)15, (byte)74, (byte)-114, (byte)27, (byte)3 };
  public static final byte[] GRPSPLIT4 = { (byte)-3, (byte)-1, (byte)-97, (byte)-1, (byte)95, (byte)-1, (byte)-1, (byte)-1, (byte)-1, (byte)63 };
  public static final byte[] GRPSPLIT5 = { (byte)-55, (byte)-67, (byte)-21, (byte)-59, (byte)79, (byte)29 };
  public static final byte[] GRPSPLIT6 = { (byte)-1, (byte)-2, (byte)-9, (byte)-1, (byte)-1, (byte)15 };
  public static final byte[] GRPSPLIT7 = { (byte)-1, (byte)-2, (byte)-9, (byte)-1, (byte)-1, (byte)1 };
  public static final byte[] GRPSPLIT8 = { (byte)-5, (byte)-21, (byte)-1, (byte)-3, (byte)121, (byte)7 };
  public static final byte[] GRPSPLIT9 = { (byte)127, (byte)-3, (byte)-65, (byte)127, (byte)-17, (byte)1 };
}
