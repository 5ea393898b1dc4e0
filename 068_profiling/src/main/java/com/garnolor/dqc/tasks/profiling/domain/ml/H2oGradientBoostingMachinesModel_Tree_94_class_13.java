/*
 * Scores a row through one fixed regression tree of numeric splits plus one category lookup of
 * column 47 in GRPSPLIT0, returning the leaf value reached.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_94_class_13 {
  static final double score0(double[] data) {
    // data[16] is split twice: at about 0.0508 to enter the category subtree, then at about 0.0661
    // inside it. For example, 0.06 returns 0.09052976 for a code in GRPSPLIT0, given data[10] not
    // 2.0 and data[71] below 0.5.
    double pred = ( !(data[10] != 2.0) ? (!(data[39] < 7.0) ? -0.09565224f : -0.095652364f) : !(data[71] < 0.5) ?
               (!(data[41] < 19.0) ? (!(data[4] < 956.5) ? (!(data[5] < 5.962709426879883) ? -0.09565218f : -0.09565218f) : -0.0956522f) : -0.09565239f)
               : !(data[16] < 0.0507812574505806) ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? -0.095652394f : !(data[16] < 0.06610576808452606) ? 0.043299146f : 0.09052976f)
               : !(data[41] < 22.5) ? (!(data[39] < 97.5) ? -0.0956522f : -0.095652245f) : !(data[43] < 99.82456970214844) ? -0.09565219f : -0.0956522f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{1, 0, 0, 0, };
}
