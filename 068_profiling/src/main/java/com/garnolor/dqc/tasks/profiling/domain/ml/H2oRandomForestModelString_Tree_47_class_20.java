/*
 * Scores a row through one fixed decision tree to 0.0 or 1.0, testing the truncated data[34]
 * against two bit sets, with offsets 15 and 16, on opposite sides of the data[7] split.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_47_class_20 {
  static final double score0(double[] data) {
    // On the GRPSPLIT1 miss path, data[9]=23 with data[71]=0 returns 1.0.
    double pred = (data[94] < 0.5 ? (data[7] < 1.116745948791504 ? (data[27] < 0.003906250465661287 ? (!GenModel.bitSetContains(GRPSPLIT0, 15, (int) data[34]) ? 0.0F : 1.0F) : 0.0F) : (!GenModel.bitSetContains(GRPSPLIT1, 16, (int) data[34]) ? (data[9] < 33.5 ? (data[9] != 23.0 ? 0.0F : (data[71] < 0.5 ? 1.0F : 0.0F)) : 0.0F) : 1.0F)) : 1.0F);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[]{1, 0, 2, 0, 4, 0, 0, 16};
  public static final byte[] GRPSPLIT1 = new byte[]{71, -47, -102, 1, 104, 1, 18, -128};
}
