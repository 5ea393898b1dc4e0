/*
 * Scores a row through a fixed tree whose first two splits and one later split test the category
 * codes in data[49], data[47] and data[31] against bit sets; the other splits compare numeric
 * values with thresholds.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_73_class_5 {
  static final double score0(double[] data) {
    // Each bitSetContains call has its own offset (3, 0, 1), so each bit set is read relative to
    // its own base code.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 3, (int) data[49])) ? ((!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])) ? ((data[2] < 390.5) ? ((!GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[31])) ? -0.09565274f : -0.09565282f) : -0.095653675f) : ((data[16] < 0.003906250465661287) ? ((data[16] < 0.0005187988863326609) ? ((data[8] < 15.5) ? -0.09565499f : -0.09565249f) : 0.067156605f) : ((data[16] < 0.01168823428452015) ? ((data[28] < 0.5000000596046448) ? 0.09316431f : -0.09565223f) : ((data[0] < 996.5) ? -0.095652275f : -0.09565223f)))) : 0.09467234f;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{17,0,-119,-112};
  public static final byte[] GRPSPLIT1 = new byte[]{-1,115,-2,-2,-1,31};
  public static final byte[] GRPSPLIT2 = new byte[]{-1,-9,-1,-1,-2,-1,-1,3};
}
