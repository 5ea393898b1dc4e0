/*
 * Walks a fixed decision tree on one row, split first at data[0] < 601.5, with a single GRPSPLIT0
 * set test on data[49].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_62_class_12 {
  static final double score0(double[] data) {
    // Both positive leaves need data[0] and data[8] not below 601.5 and 33.0; data[30] then picks
    // 0.04237737 below 0.5898438096046448, or 0.09566371 otherwise.
    double pred = data[0] < 601.5 ? (data[6] < 39.0 ? (data[0] < 300.5 ? (data[9] < 17.5 ? -0.09565768F : -0.09565329F) : (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49]) ? -0.09565279F : (data[7] < 1.1628152132034302 ? -0.0956524F : -0.09565289F))) : -0.09570009F) : (data[8] < 33.0 ? (data[10] != 2.0 ? (data[42] < 99.90406799316406 ? (data[39] < 17.5 ? -0.09565309F : -0.09565354F) : -0.09565359F) : -0.09565674F) : (data[30] < 0.5898438096046448 ? 0.04237737F : 0.09566371F));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = {-3, -17, -3, -2, 15};

}
