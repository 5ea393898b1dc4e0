/*
 * Scores one row through a fixed regression tree with numeric splits and category lookups on
 * columns 47, 31 and 48 against three static bit sets, returning the leaf value reached.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_94_class_1 {
  static final double score0(double[] data) {
    // data[22] of about 0.00122 or more, or NaN, returns -0.09565703 first.
    double pred = ( !(data[22] < 0.0012207033578306437) ? -0.09565703f : !(data[2] < 4994.5) ? 0.067866646f : !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ?
               (!(data[37] < 625.5) ? -0.095654294f : !GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31]) ? -0.09565229f : -0.09565234f)
               : !GenModel.bitSetContains(GRPSPLIT2, 5, (int) data[48]) ? (!(data[3] < 180.5) ? 0.04700193f : -0.09565525f) : 0.092027165f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{-65, -9, -9, -2, -1, 31, };
  public static final byte[] GRPSPLIT1 = new byte[]{-1, -1, -1, -1, 127, -65, -1, -2, -2, };
  public static final byte[] GRPSPLIT2 = new byte[]{-127, -59, 52, 14, };
}
