/*
 * Walks one boosted tree over the feature array and returns the matching leaf, with a bitset test
 * on data[48] nested under two numeric splits.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_67_class_1 {
  static final double score0(double[] data) {
    // data[8] equal to 10 bypasses the whole left subtree. In that case, data[1] below 997.5 gives
    // -0.09565368 and anything else gives 0.090926774.
    double pred = (data[8] != 10.0f ? (data[37] < (double)2322.5f ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]) ? (data[55] < 0.5f ? (data[2] < (double)446.5f ? -0.09573502f : 0.037341528f) : -0.095703006f) : 0.08996562f) : (data[23] < (double)0.1406250149011612f ? -0.09572793f : -0.09565646f)) : (data[1] < (double)997.5f ? -0.09565368f : 0.090926774f));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] { 96,16,-86,-98 };
}
