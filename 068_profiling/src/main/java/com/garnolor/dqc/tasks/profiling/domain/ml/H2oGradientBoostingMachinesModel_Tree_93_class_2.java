/*
 * Returns the leaf value of one fixed regression tree for an input row. Column 49 is read as a
 * category code twice: first against GRPSPLIT0, and deeper against GRPSPLIT1 with offset 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_93_class_2 {
  static final double score0(double[] data) {
    // Codes found in GRPSPLIT0 skip the whole subtree and return 0.04886585.
    double pred = ( !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49]) ? (!(data[56] < 0.5) ? 0.09565426f : !(data[71] < 0.5) ?
               (!(data[9] < 11.5) ? -0.09565347f : !(data[41] < 34.5) ? -0.09565221f : -0.09565262f) : !(data[25] < 0.007812500931322575) ? (!(data[29] < 0.5000000596046448) ? 0.069417454f : -0.0956522f)
               : !GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[49]) ? -0.09565304f : 0.09405459f) : 0.04886585f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{0, 16, 0, 0, };
  public static final byte[] GRPSPLIT1 = new byte[]{-69, 29, -91, -6, 2, };
}
