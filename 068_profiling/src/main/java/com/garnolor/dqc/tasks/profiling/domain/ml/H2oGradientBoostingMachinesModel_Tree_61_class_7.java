/*
 * Scores one row with a fixed decision tree whose root tests whether the level in data[48] is in
 * GRPSPLIT0; members return 0.094310164, others go through numeric splits on data[23], data[10],
 * data[8] and more.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_61_class_7 {
  static final double score0(double[] data) {
    // A NaN in data[23] fails the less-than test, so it takes the data[8] branch.
    double pred = !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]) ? (data[23] < 0.9355469942092896 ? (data[10] != 2.0 ? (data[2] < 2790.5 ? (data[71] < 0.5 ? -0.095654376F : -0.09565566F) : -0.09565807F) : (data[37] < 915.5 ? -0.095654555F : -0.09566008F)) : (data[8] < 5.5 ? 0.09441035F : (data[25] < 0.0390625037252903 ? (data[2] < 409.5 ? -0.0956551F : -0.09565259F) : -0.09566757F))) : 0.094310164F;
    return pred;
  }

  public static final byte[] GRPSPLIT0 = {0, 0, -56, -114};

}
