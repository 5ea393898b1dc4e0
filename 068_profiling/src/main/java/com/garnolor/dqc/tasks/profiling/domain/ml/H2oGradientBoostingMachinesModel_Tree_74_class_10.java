/*
 * Scores a row by a fixed tree that mixes equality tests on data[8] and data[10], one category
 * split on data[47], and numeric thresholds; data[8] equal to 11.0 returns 0.067881554.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_74_class_10 {
  static final double score0(double[] data) {
    double pred = (data[8] != 11.0) ? ((!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) ? ((data[10] != 2.0) ? ((data[8] < 41.5) ? ((data[26] < 0.2109375298023224) ? -0.09565299f : 0.07022481f) : -0.09565783f) : ((data[37] < 937.5) ? -0.09565333f : -0.09565363f)) : ((data[50] < 0.5) ? 0.03107852f : -0.095652185f)) : 0.067881554f;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{0,0,16,0};
}
