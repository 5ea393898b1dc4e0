/*
 * Returns one tree's leaf value by splitting data[36] at 968.5, 16.5, 4.5 and 54.5, with bitset
 * lookups on data[49] and data[45] at two of the leaves.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_67_class_4 {
  static final double score0(double[] data) {
    // Example: data[58] = 0 and data[36] = 30 fall between 16.5 and 54.5, so the result is
    // 0.09333545.
    double pred = (data[58] < 0.5f ? (data[36] < (double)968.5f ? (data[36] < (double)16.5f ? (data[36] < (double)4.5f ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49]) ? -0.09566054f : -0.03246706f) : -0.09566359f) : (data[36] < (double)54.5f ? 0.09333545f : (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[45]) ? -0.09565495f : -0.095652215f))) : 0.08305958f) : 0.095700145f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] { -3,-1,-49,-2,15 };
  public static final byte[] GRPSPLIT1 = new byte[] { -84,-65,5,0 };
}
