/*
 * Scores a row through a fixed tree of threshold tests on data, ending in one of ten float leaves;
 * one split checks the int-truncated code in data[48] against GRPSPLIT0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_73_class_4 {
  static final double score0(double[] data) {
    // A NaN in data[36] fails the < test and lands on 0.072042234.
    double pred = (data[36] < 968.5) ? ((data[9] < 3.5) ? ((data[41] < 13.0) ? -0.035605803f : 0.07318516f) : ((data[12] < 4.5) ? ((data[39] < 25.5) ? ((data[39] < 17.5) ? -0.094587035f : 0.06358487f) : ((!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48])) ? -0.095657565f : -0.09565608f)) : ((data[6] < 10.5) ? 0.090322174f : ((data[28] < 0.0546875074505806) ? -0.09565221f : -0.095654026f)))) : 0.072042234f;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{-1,-33,-69,-1,1};
}
