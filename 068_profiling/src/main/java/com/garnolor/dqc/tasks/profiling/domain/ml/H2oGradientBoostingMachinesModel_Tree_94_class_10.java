/*
 * Returns the leaf value of one fixed regression tree, built mostly from numeric splits with one
 * category lookup of column 47 in GRPSPLIT0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_94_class_10 {
  static final double score0(double[] data) {
    // Only data[8] exactly 11.0 returns 0.046181988 at the root. A data[9] value of exactly 39.0
    // is split again on data[1] at 357.5.
    double pred = ( !(data[8] != 11.0) ? 0.046181988f : !(data[10] != 2.0) ? (!(data[37] < 937.5) ? -0.09565237f : -0.09565229f) : !(data[9] < 44.5) ?
               (!(data[37] < 313.5) ? (!(data[24] < 0.5625000596046448) ? -0.09565218f : -0.095652185f) : -0.09565251f) : !(data[9] != 39.0) ? (!(data[1] < 357.5) ? -0.09565221f : 0.09565261f)
               : !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? -0.09565229f : 0.023613442f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{0, 0, 16, 0, };
}
