/*
 * Walks one fixed decision tree over fdata and returns its leaf value. Eight byte arrays serve as
 * category sets, each with its own offset argument: five are tested against fdata[47], two against
 * fdata[31] and one against fdata[32]. A code in GRPSPLIT0 reaches the only split on fdata[50],
 * and its two leaves are the only positive results.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_6_class_11 {
  static final double score0(double[] fdata) {
    // Each fdata value is cast to int before a set test, so 3.9 is tested as 3 and NaN as 0.
    // Trace: fdata[47] in GRPSPLIT0 with fdata[50]=1 gives 0.14074138.
    double pred = (double)(!GenModel.bitSetContains(GRPSPLIT0, 0, (int) fdata[47])  ? !GenModel.bitSetContains(GRPSPLIT1, 1, (int) fdata[47])  ? !GenModel.bitSetContains(GRPSPLIT2, 1, (int) fdata[31])  ? !GenModel.bitSetContains(GRPSPLIT3, 0, (int) fdata[47])  ? fdata[39] < 14.5  ? -0.098123856F : -0.097843684F : fdata[5] < 44.528106689453125  ? -0.09754462F : -0.09689788F : !GenModel.bitSetContains(GRPSPLIT4, 0, (int) fdata[31])  ? !GenModel.bitSetContains(GRPSPLIT5, 1, (int) fdata[32])  ? -0.09706856F : -0.09701878F : -0.09695382F : !GenModel.bitSetContains(GRPSPLIT6, 0, (int) fdata[47])  ? !GenModel.bitSetContains(GRPSPLIT7, 2, (int) fdata[47])  ? -0.096944176F : fdata[6] < 16.5  ? -0.09704302F : -0.09696746F : -0.0968138F : fdata[50] < 0.5  ? 0.12087881F : 0.14074138F);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = { (byte)0, (byte)0, (byte)16, (byte)0 };
  public static final byte[] GRPSPLIT1 = { (byte)-97, (byte)-75, (byte)74, (byte)63, (byte)-1, (byte)15 };
  public static final byte[] GRPSPLIT2 = { (byte)-3, (byte)-17, (byte)-1, (byte)-42, (byte)-2, (byte)-1, (byte)-2, (byte)-1, (byte)-1, (byte)-2, (byte)3 };
  public static final byte[] GRPSPLIT3 = { (byte)63, (byte)127, (byte)-73, (byte)126 };
  public static final byte[] GRPSPLIT4 = { (byte)-11, (byte)-17, (byte)-96, (byte)-46, (byte)31, (byte)-124, (byte)15, (byte)74, (byte)-114, (byte)27, (byte)3 };
  public static final byte[] GRPSPLIT5 = { (byte)-3, (byte)-1, (byte)-97, (byte)-1, (byte)95, (byte)-1, (byte)-1, (byte)-1, (byte)-1, (byte)63 };
  public static final byte[] GRPSPLIT6 = { (byte)-55, (byte)-107, (byte)-5, (byte)-59, (byte)67, (byte)29 };
  public static final byte[] GRPSPLIT7 = { (byte)-71, (byte)119, (byte)-1, (byte)-8, (byte)-81, (byte)3 };
}
