/*
 * Walks one fixed regression tree for an input row and returns the leaf reached. Only one split
 * reads a category code: column 47 in GRPSPLIT0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_94_class_11 {
  static final double score0(double[] data) {
    // When data[10] is exactly 2.0, data[39] at 7.0 alone decides the result. Otherwise, data[37]
    // at 937.5 or more leads to the subtree holding the category test.
    double pred = ( !(data[10] != 2.0) ? (!(data[39] < 7.0) ? -0.095652245f : -0.09565251f) : !(data[37] < 937.5) ?
               (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? (!(data[2] < 4969.5) ? -0.09565219f : !(data[9] < 26.5) ? -0.09565218f : -0.09565218f) : 0.095652446f)
               : !(data[23] < 0.9843751192092896) ? (!(data[27] < 0.6992188692092896) ? -0.09565306f : -0.09565218f)
               : !(data[71] < 0.5) ? (!(data[37] < 59.5) ? -0.095652394f : -0.09565219f) : !(data[41] < 17.5) ? -0.09565224f : -0.095652215f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{0, 0, 16, 0, };
}
