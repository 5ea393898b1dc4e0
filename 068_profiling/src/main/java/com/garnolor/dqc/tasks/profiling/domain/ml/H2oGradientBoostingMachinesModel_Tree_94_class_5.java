/*
 * Evaluates one decision tree on d and returns the leaf value; three bitsets drive the category
 * tests on d[48], d[47] and d[31], and d[16] is split at four thresholds.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_94_class_5 {
  static final double score0(double[] d) {
    // With d[48] outside GRPSPLIT0 and d[47] inside GRPSPLIT1, a d[16] of 0.009 is under 0.011688
    // but not under 0.006823, ending at 0.08947679.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) d[48]) ?(!GenModel.bitSetContains(GRPSPLIT1, 0, (int) d[47]) ?(d[2] < 390.5f ?(!GenModel.bitSetContains(GRPSPLIT2, 1, (int) d[31]) ?-0.09565224f :-0.09565225f) :-0.0956524f) :(d[16] < 0.003906250465661287f ?(d[71] < 0.5f ?(d[16] < 0.0005170037620700896f ?-0.095652394f :0.058838453f) :(d[41] < 15.5f ?-0.09565238f :-0.09565219f)) :(d[16] < 0.01168823428452015f ?(d[16] < 0.006823023781180382f ?-0.012950708f :0.08947679f) :(d[25] < 0.3125000298023224f ?-0.09565218f :-0.095652185f)))) :0.095390566f);
    return pred;
  }

  // bitsets for categorical group splits
  public static final byte[] GRPSPLIT0 = {
      16,      0,      -56,      6,      
  };
  public static final byte[] GRPSPLIT1 = {
      -1,      123,      -1,      -2,      -1,      31,      
  };
  public static final byte[] GRPSPLIT2 = {
      -1,      -9,      -1,      -1,      -2,      -1,      -1,      3,      
  };
}
