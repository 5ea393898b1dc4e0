/*
 * Scores a row through a fixed tree. Only when data[10] is not exactly 2.0 does it reach splits on
 * data[37], data[26], data[8] and data[3], plus one lookup of data[31] in GRPSPLIT0 at offset 4.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_69_class_12 {
  static final double score0(double[] data) {
    // Example: data[10]=1, data[37]=800, data[8]=40 and data[3]=50 pass through the 703.5, 33.5
    // and 38.5 tests and return 0.09253554.
    double pred = (data[10] != 2.0
 ? (data[37] < 703.5
 ? (data[26] < 0.9628907442092896
 ? (data[37] < 33.5
 ? (!GenModel.bitSetContains(GRPSPLIT0, 4, (int) data[31]) ? -0.095652275F : -0.095652185F)
 : (data[9] < 13.5 ? -0.09565363F : -0.09565268F)) : -0.09566663F)
 : (data[8] < 33.5 ? (data[2] < 4988.5 ? (data[8] < 3.5 ? -0.09565255F : -0.07617619F) : -0.09565268F)
 : (data[3] < 38.5 ? 0.047283046F : 0.09253554F))) : (data[39] < 7.0 ? -0.09565452F : -0.09565341F));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {-1, 95, -22, 62, -5, -5, -55, -9, -8, 127};
}
