/*
 * Walks one decision tree over a row and returns 0 or 1; data[53] at least 0.5 gives 1, and
 * otherwise a 1 needs data[2] in [497.5, 558.5).
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_35_class_1 {
  static final double score0(double[] data) {
    double pred = (data[53] < 0.5 ? (data[29] < 0.0029296879656612873 ? (data[30] < 0.9960938692092896 ? 0.0F : (data[2] < 558.5 ? (data[2] < 497.5 ? 0.0F : (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49]) ? 0.0F : (data[41] < 29.5 ? 1.0F : 0.0F))) : 0.0F)) : 0.0F) : 1.0F);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] {1, 0, 0, 0};

}
