/*
 * Computes one tree's score from data[0], data[6], data[9], data[7] and data[8], with a single set
 * test on the truncated data[49].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_41_class_12 {
  static final double score0(double[] data) {
    // A positive output needs data[0] not below 601.5 and data[8] not below 33.0; data[30] then
    // chooses 0.08397553 or 0.09591126.
    double pred = data[0] < 601.5 ? (data[6] < 39.0 ? (data[0] < 300.5 ? (data[9] < 17.5 ? -0.09573469F : -0.09566795F) : (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49]) ? -0.09566835F : (data[7] < 1.082413911819458 ? -0.09566055F : -0.095671885F))) : -0.09696366F) : (data[8] < 33.0 ? (data[10] != 2.0 ? (data[42] < 99.90406799316406 ? (data[39] < 17.5 ? -0.09566683F : -0.09567367F) : -0.0956824F) : -0.095689654F) : (data[30] < 0.5859375596046448 ? 0.08397553F : 0.09591126F));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {-3, -17, -3, -1, 15};
}
