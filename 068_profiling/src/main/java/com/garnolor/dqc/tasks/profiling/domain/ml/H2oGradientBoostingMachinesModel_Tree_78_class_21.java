/*
 * Evaluates one fixed decision tree that splits first on d[9] and then on d[39]. All three of its
 * category sets are tested against the truncated code in d[31].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_78_class_21 {
  static final double score0(double[] d) {
    // Example: d[9]=10, d[39]=50 and d[25]=0.001 lead to the test on d[4], and d[4]=500 is below
    // 988.5, giving 0.08677652. The (int) cast truncates, so 3.9 is tested as code 3.
    double pred = (d[9] < 9.5) ? ((d[9] < 6.5) ? ((d[39] < 49.5) ? ((!(GenModel.bitSetContains(GRPSPLIT0, 1, (int) d[31])) ) ? -0.095653094f : ((!(GenModel.bitSetContains(GRPSPLIT1, 0, (int) d[31])) ) ? -0.095652245f : -0.095652185f)) : -0.09567381f) : -0.09609159f) : ((d[39] < 41) ? ((d[39] < 32.5) ? ((!(GenModel.bitSetContains(GRPSPLIT2, 1, (int) d[31])) ) ? ((d[41] < 5.5) ? -0.0016626654f : -0.09570668f) : 0.071360394f) : -0.095861495f) : ((d[25] < 0.003906250465661287) ? ((d[4] < 988.5) ? 0.08677652f : ((d[36] != 3) ? 0.07675489f : -0.04550474f)) : -0.095702454f));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{-5, -1, -1, -1, -1, -1, -1, -65, -9, -1, 3};
  public static final byte[] GRPSPLIT1 = new byte[]{57, -4, -65, -65, -81, -1, -1, -2, -1, -1, 6};
  public static final byte[] GRPSPLIT2 = new byte[]{31, -34, 93, -118, -77, 41, -103, -77, 125};
}
