/*
 * Returns 1 when the truncated value of d[45] is a member of the GRPSPLIT0 bitset and 0 otherwise,
 * as a double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_40_class_8 {
  static final double score0(double[] d) {
    double pred =
        (GenModel.bitSetContains(GRPSPLIT0, 0, (int) d[45])
 ? 1 : 0.000000f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{32,-44,7,0};
}
