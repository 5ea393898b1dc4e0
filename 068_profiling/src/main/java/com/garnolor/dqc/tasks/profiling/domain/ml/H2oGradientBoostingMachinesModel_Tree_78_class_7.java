/*
 * Walks one fixed decision tree whose root asks whether the truncated code in d[48] is in
 * GRPSPLIT0, and codes in the set return 0.0942003.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_78_class_7 {
  static final double score0(double[] d) {
    // A NaN in d[10] passes the != 2 test, and a NaN in d[23] fails < 0.984, so that path goes
    // right.
    double pred = (!(GenModel.bitSetContains(GRPSPLIT0, 0, (int) d[48])) ) ? ((d[10] != 2) ? ((d[23] < 0.9843751192092896) ? ((d[71] < 0.5) ? ((d[41] < 17.5) ? -0.09565238f : -0.09565266f) : ((d[41] < 34.5) ? -0.0956529f : -0.095652275f)) : ((d[27] < 0.1835937798023224) ? ((d[8] < 11.5) ? 0.09565388f : -0.09565219f) : ((d[6] < 27.5) ? -0.09565247f : -0.09565317f))) : ((d[37] < 937.5) ? -0.09565263f : -0.095653646f)) : 0.0942003f;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{16, 0, -56, 6};
}
