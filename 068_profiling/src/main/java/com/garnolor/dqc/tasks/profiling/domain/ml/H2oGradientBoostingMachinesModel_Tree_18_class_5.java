/*
 * Scores a row with one tree. Column 63 at 0.5 or above returns 0.10036372; below that, codes of
 * columns 48 and 47 and three thresholds on column 16 pick a leaf.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

 class H2oGradientBoostingMachinesModel_Tree_18_class_5 {
  static final double score0(double[] data) {
    // Once column 48 has no match and column 47 matches GRPSPLIT1, column 16 falls into bands:
    // below 0.00244 gives -0.09717802, up to 0.0078 gives 0.039781373, up to 0.037 gives
    // 0.0869873, and anything higher gives -0.0961665.
    double pred = (data[63] < 0.5 
      ? 
      (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48])
      ? 
      (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])
      ? 
      (-0.098919965f)
      : 
      (data[16] < 0.007812500931322575
      ?
      (data[16] < 0.0024414064828306437
      ?
      (-0.09717802f)
      : 
      (0.039781373f))
      : 
      (data[16] < 0.03705461323261261 
      ? 
      (0.0869873f) : 
      (-0.0961665f)))) 
      : 
      (0.10274208f)) 
      : 
      (0.10036372f));
    return pred;
  }
public static final byte[] GRPSPLIT0={(byte)176,(byte)0,(byte)171,(byte)142};
public static final byte[] GRPSPLIT1={(byte)127,(byte)95,(byte)254,(byte)255,(byte)255,(byte)31};
}
