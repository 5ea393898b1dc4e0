/*
 * Walks one fixed decision tree over d and returns the float leaf value it reaches, with GRPSPLIT0
 * as the category set for the test on d[32].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_78_class_17 {
  static final double score0(double[] d) {
    // Example: d[10]=2 and d[39]=5 skip the whole left subtree and return -0.0956645.
    double pred = (d[10] != 2) ? ((d[3] < 173.5) ? ((d[3] != 1) ? ((d[25] < 0.9921876192092896) ? ((d[25] < 0.3565674424171448) ? -0.092787154f : -0.095665954f) : ((d[8] < 15.5) ? 0.095664784f : 0.067610465f)) : 0.058140922f) : ((d[30] < 0.9960938692092896) ? ((d[23] < 0.01562500186264515) ? ((!(GenModel.bitSetContains(GRPSPLIT0, 1, (int) d[32])) ) ? -0.095652565f : -0.09565222f) : -0.09566364f) : -0.09566219f)) : ((d[39] < 7) ? -0.0956645f : -0.09565307f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{-3, -1, -1, -1, -1, -1, -1, -1, -1, -1, 1};
}
