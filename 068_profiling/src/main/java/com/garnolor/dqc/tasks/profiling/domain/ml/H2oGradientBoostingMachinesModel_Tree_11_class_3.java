/*
 * Scores one decision tree for a feature row: data[95] and data[9] thresholds split first, then
 * one offset-3 bitset test on (int) data[47] and splits on data[21], data[10], data[2], data[7]
 * and data[14].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_11_class_3 {
  static final double score0(double[] data) {
    double pred = (data[95] < 0.5?data[9] < 39.5?(!GenModel.bitSetContains(GRPSPLIT0, 3, (int) data[47])?(data[21] < 0.5000000596046448?(data[10] < 1.5?-0.09672394F:-0.09706655F):-0.12601545F):(data[2] < 957.0?0.17872487F:-0.0962763F)):(data[7] < 1.5237841606140137?(data[14] < 0.0664062574505806?-0.1032645F:0.078329936F):0.13928996F):0.124859475F);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {
    7,
    56,
    16,
    -57,
    126,
    3
  };
}
