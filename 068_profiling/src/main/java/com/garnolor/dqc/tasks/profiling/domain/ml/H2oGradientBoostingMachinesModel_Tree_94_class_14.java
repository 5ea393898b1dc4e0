/*
 * Returns the leaf value of one fixed regression tree, with category codes from columns 47 and 31
 * tested against three static bit sets between numeric splits.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_94_class_14 {
  static final double score0(double[] data) {
    // Only data[8] exactly 7.0 returns 0.008771103 at the root. After that, a column 47 code
    // outside GRPSPLIT0 is decided by data[39] at 9.5.
    double pred = ( !(data[8] != 7.0) ? 0.008771103f : !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ?
               (!(data[39] < 9.5) ? 0.017813496f : !GenModel.bitSetContains(GRPSPLIT1, 2, (int) data[31]) ? -0.09584527f : -0.09565225f)
               : !(data[4] < 6390.5) ? -0.095682904f : !(data[41] < 56.5) ? 0.050662354f : !GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47]) ? -0.01922028f : 0.08412403f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{-1, -1, -65, -2, -1, 31, };
  public static final byte[] GRPSPLIT1 = new byte[]{-3, -1, -1, 111, -25, -1, -9, 1, };
  public static final byte[] GRPSPLIT2 = new byte[]{0, 0, 32, 0, };
}
