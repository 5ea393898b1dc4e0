/*
 * Returns the leaf value of one fixed regression tree. The root looks up the category code in
 * column 48 in GRPSPLIT0, and every other split is a numeric threshold.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_93_class_7 {
  static final double score0(double[] data) {
    // A code found in GRPSPLIT0 returns 0.0945715 without reading any numeric column.
    double pred = ( !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]) ? (!(data[10] != 2.0) ? (!(data[37] < 937.5) ? -0.0956525f : -0.09565227f) : !(data[23] < 0.9843751192092896) ?
               (!(data[27] < 0.1835937798023224) ? (!(data[6] < 27.5) ? -0.095652245f : -0.0956522f) : !(data[8] < 11.5) ? -0.09565218f : 0.095652506f)
               : !(data[71] < 0.5) ? (!(data[41] < 34.5) ? -0.09565219f : -0.09565236f) : !(data[41] < 17.5) ? -0.095652245f : -0.09565221f) : 0.0945715f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{64, 0, -56, 6, };
}
