/*
 * Evaluates one fixed tree on a feature row, using bit sets for data[47] and data[31], and returns
 * the leaf constant.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_61_class_1 {
  static final double score0(double[] data) {
    // A data[8] of exactly 10.0 sends the row to a split on data[1]. Example: data[8]=3,
    // data[37]=500 and a data[47] code in GRPSPLIT0 give 0.09190207, because 500 lies in [485.5,
    // 529.5).
    double pred = (data[8]!=10.0) ? ((data[37]<2322.5) ? ((!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) ? ((data[2]<558.0) ? ((!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31])) ? -0.095656335F : -0.09567199F) : -0.09576423F) : ((data[37]<485.5) ? ((data[42]<97.8892593383789) ? 0.005046141F : -0.095958576F) : ((data[37]<529.5) ? 0.09190207F : -0.09570119F))) : ((data[23]<0.1406250149011612) ? -0.09583693F : -0.09566077F)) : ((data[1]<997.5) ? -0.09565524F : 0.09246891F);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {63,-9,-9,-2,-1,31};
  public static final byte[] GRPSPLIT1 = new byte[] {-1,-1,-1,-1,127,-65,-1,-2,-2};
}
