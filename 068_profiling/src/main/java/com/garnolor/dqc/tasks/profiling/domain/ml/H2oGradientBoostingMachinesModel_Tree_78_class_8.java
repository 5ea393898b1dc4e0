/*
 * Scores one fixed decision tree with category tests on d[44] and d[45], which read GRPSPLIT0 and
 * GRPSPLIT1 at offset 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_78_class_8 {
  static final double score0(double[] d) {
    // Example: d[44] outside GRPSPLIT0, d[10]=2 and d[37]=1000 return -0.09565316.
    double pred = (!(GenModel.bitSetContains(GRPSPLIT0, 0, (int) d[44])) ) ? ((d[10] != 2) ? ((!(GenModel.bitSetContains(GRPSPLIT1, 0, (int) d[45])) ) ? ((d[71] < 0.5) ? ((d[5] < 15.226545333862305) ? -0.09565244f : -0.09565224f) : ((d[41] < 17.5) ? -0.095653065f : -0.09565227f)) : 0.09565249f) : ((d[37] < 937.5) ? -0.09565265f : -0.09565316f)) : 0.09565329f;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{0, -58, 4, 0};
  public static final byte[] GRPSPLIT1 = new byte[]{0, 16, 3, 0};
}
