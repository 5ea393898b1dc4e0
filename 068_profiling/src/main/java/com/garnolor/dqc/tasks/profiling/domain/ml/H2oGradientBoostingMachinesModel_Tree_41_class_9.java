/*
 * Returns one decision tree's leaf value for the feature array, with one byte table for its set
 * split on data[31].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_41_class_9 {
  static final double score0(double[] data) {
    // Only data[6] exactly 29.0 returns 0.09572404 without further tests.
    double pred = (data[6] != 29.0 ? (data[10] != 2.0 ? (data[43] < 99.88839721679688 ? (data[39] < 9.5 ? (!GenModel.bitSetContains(GRPSPLIT0, 4, (int) data[31]) ? -0.09567997F : -0.0956541F) : (data[29] < 0.0859375149011612 ? -0.095661156F : -0.09568155F)) : -0.09568672F) : (data[37] < 937.5 ? -0.09566866F : -0.09569865F)) : 0.09572404F);
    return pred;
  }

  static public final byte[] GRPSPLIT0 = new byte[]{-1, 92, -24, -34, -1, -1, -23, -9, -40, 127};
}
