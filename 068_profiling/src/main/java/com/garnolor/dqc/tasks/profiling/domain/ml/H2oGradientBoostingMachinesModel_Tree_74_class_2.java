/*
 * Scores a row through a fixed tree whose root tests the code in data[49] against GRPSPLIT0 and
 * returns 0.056488946 when it is in the set; below that, data[12] chooses between category tests
 * on data[47] and data[48] and thresholds on data[7], data[37] and data[12] again.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_74_class_2 {
  static final double score0(double[] data) {
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49])) ? ((data[12] < 3.5) ? ((!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])) ? ((data[1] < 859.5) ? ((!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[48])) ? -0.09565279f : -0.054798722f) : -0.09566416f) : ((data[43] < 99.88839721679688) ? ((data[39] < 107.5) ? -0.07948943f : 0.069936834f) : -0.09565436f)) : ((data[7] < 1.2941728830337524) ? 0.08169457f : ((data[37] < 235.5) ? -0.094257474f : ((data[12] < 4.5) ? 0.09230207f : -0.09565831f)))) : 0.056488946f;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{0,16,2,0};
  public static final byte[] GRPSPLIT1 = new byte[]{-1,-1,-33,-2,-1,31};
  public static final byte[] GRPSPLIT2 = new byte[]{-2,-65,125,127};
}
