/*
 * Evaluates one decision tree on d and returns the leaf value; both bitsets test the category code
 * in d[32], GRPSPLIT0 at offset 22 and GRPSPLIT1 at offset 4.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_94_class_8 {
  static final double score0(double[] d) {
    // Because each offset is subtracted from the code before lookup, the same d[32] value reads
    // different bit positions in the two sets.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 22, (int) d[32]) ?(d[10] != 2.0f ?(d[71] < 0.5f ?(!GenModel.bitSetContains(GRPSPLIT1, 4, (int) d[32]) ?(d[41] < 15.5f ?-0.0956522f :-0.09565224f) :0.09551942f) :(d[41] < 21.5f ?-0.09565238f :(d[1] < 234.5f ?-0.0956522f :-0.09565218f))) :(d[37] < 937.5f ?-0.09565226f :-0.09565237f)) :0.09565256f);
    return pred;
  }

  // bitsets for categorical group splits
  public static final byte[] GRPSPLIT0 = {
      3,      0,      1,      0,      0,      0,      0,      72,      
  };
  public static final byte[] GRPSPLIT1 = {
      5,      22,      15,      -15,      -108,      68,      -124,      24,      
      16,      -8,      
  };
}
