/*
 * Walks one fixed decision tree over fdata and returns its leaf value. GRPSPLIT0 and GRPSPLIT1 are
 * the category sets for fdata[48] and fdata[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_6_class_1 {
  static final double score0(double[] fdata) {
    // Trace: fdata[6]=5, fdata[3]=200 and fdata[37]=600 give 0.30668345. An fdata[6] of exactly
    // 10.0 gives 0.10904747.
    double pred = (double)(fdata[6] != 10.0  ? fdata[3] < 173.5  ? fdata[42] < 99.49630737304688  ? !GenModel.bitSetContains(GRPSPLIT0, 0, (int) fdata[48])  ? !GenModel.bitSetContains(GRPSPLIT1, 0, (int) fdata[47])  ? -0.09809376F : -0.09745225F : fdata[37] < 781.5  ? 0.18388659F : -0.09712486F : -0.10708164F : fdata[37] < 469.5  ? fdata[30] < 0.9921876192092896  ? fdata[30] < 0.4030762314796448  ? -0.096943215F : -0.09750803F : -0.09955315F : 0.30668345F : 0.10904747F);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = { (byte)66, (byte)22, (byte)-120, (byte)-50 };
  public static final byte[] GRPSPLIT1 = { (byte)127, (byte)107, (byte)-107, (byte)126, (byte)126, (byte)31 };
}
