/*
 * Scores a row through a fixed tree whose left half splits on the code in data[47], then data[10]
 * and data[71], and whose right half, for data[3] of 173.5 or more, tests data[30], data[1] and
 * data[32].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_74_class_11 {
  static final double score0(double[] data) {
    // A NaN in data[3] fails the < test and so takes the right half.
    double pred = (data[3] < 173.5) ? ((!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) ? ((data[10] != 2.0) ? ((data[71] < 0.5) ? ((data[42] < 99.90885925292969) ? -0.09565256f : -0.095652625f) : ((data[41] < 17.5) ? -0.09565338f : -0.0956523f)) : ((data[37] < 937.5) ? -0.09565293f : -0.09565477f)) : 0.09565542f) : ((data[30] < 0.9980469942092896) ? ((data[1] < 203.5) ? ((!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[32])) ? ((data[10] != 1.0) ? -0.09565222f : -0.095652185f) : -0.09565219f) : -0.09565237f) : -0.095664665f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{0,0,16,0};
  public static final byte[] GRPSPLIT1 = new byte[]{-3,-1,127,-1,-3,87,-1,-1,-111,-1,1};
}
