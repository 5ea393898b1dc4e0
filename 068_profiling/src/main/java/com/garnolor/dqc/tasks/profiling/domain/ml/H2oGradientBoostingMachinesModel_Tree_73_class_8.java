/*
 * Scores a row through a fixed tree; data[44] and data[31] are cast to int and tested against bit
 * sets, the second with offset 27, and the other splits use numeric thresholds.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_73_class_8 {
  static final double score0(double[] data) {
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[44])) ? ((data[10] != 2.0) ? ((!GenModel.bitSetContains(GRPSPLIT1, 27, (int) data[31])) ? ((data[71] < 0.5) ? ((data[5] < 15.226545333862305) ? -0.09565267f : -0.09565229f) : ((data[41] < 17.5) ? -0.095653534f : -0.09565232f)) : 0.095652565f) : ((data[37] < 937.5) ? -0.095653005f : -0.095653825f)) : 0.09565367f;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{0,-58,4,0};
  public static final byte[] GRPSPLIT1 = new byte[]{1,0,2,0,0,0,12};
}
