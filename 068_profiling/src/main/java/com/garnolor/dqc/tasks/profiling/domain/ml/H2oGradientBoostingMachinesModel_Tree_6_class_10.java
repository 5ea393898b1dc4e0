/*
 * Walks one fixed decision tree over fdata and returns its leaf value. Four byte arrays are
 * category sets, alternating between fdata[47] and fdata[31]. The numeric branches read fdata[1],
 * fdata[2], fdata[3], fdata[8] and fdata[26].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_6_class_10 {
  static final double score0(double[] fdata) {
    // An fdata[8] of exactly 10.0 bypasses every set test, and fdata[1]=200 then gives 0.18196955.
    // With fdata[8]=0 and fdata[26]=0.3, fdata[1]=500 and fdata[2]=1000 give -0.097012244.
    double pred = (double)(fdata[8] != 10.0  ? fdata[26] < 0.1845703423023224  ? !GenModel.bitSetContains(GRPSPLIT0, 0, (int) fdata[47])  ? -0.100055166F : !GenModel.bitSetContains(GRPSPLIT1, 1, (int) fdata[31])  ? !GenModel.bitSetContains(GRPSPLIT2, 0, (int) fdata[47])  ? -0.09794086F : -0.09746515F : !GenModel.bitSetContains(GRPSPLIT3, 0, (int) fdata[31])  ? -0.09704103F : -0.09678991F : fdata[1] < 443.5  ? 0.12806565F : fdata[2] < 972.5  ? fdata[3] < 76.5  ? -0.09755606F : -0.0976487F : -0.097012244F : fdata[1] < 361.0  ? 0.18196955F : -0.098794304F);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = { (byte)63, (byte)-1, (byte)-25, (byte)-1, (byte)-1, (byte)31 };
  public static final byte[] GRPSPLIT1 = { (byte)-1, (byte)-17, (byte)-1, (byte)-42, (byte)-2, (byte)-1, (byte)-2, (byte)-1, (byte)-1, (byte)-2, (byte)3 };
  public static final byte[] GRPSPLIT2 = { (byte)-1, (byte)111, (byte)-65, (byte)126, (byte)-2, (byte)31 };
  public static final byte[] GRPSPLIT3 = { (byte)53, (byte)-24, (byte)32, (byte)-46, (byte)31, (byte)-60, (byte)15, (byte)74, (byte)-114, (byte)27, (byte)2 };
}
