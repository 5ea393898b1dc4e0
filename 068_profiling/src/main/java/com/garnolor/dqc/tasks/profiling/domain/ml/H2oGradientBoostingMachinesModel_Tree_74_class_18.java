/*
 * Scores a row through a fixed tree; a data[39] value not below 108.0 is settled by one more
 * threshold at 150.5, while smaller values go through category splits on data[47] and data[48].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_74_class_18 {
  static final double score0(double[] data) {
    double pred = (data[39] < 108.0) ? ((!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) ? ((!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[48])) ? -0.09565691f : ((data[10] != 2.0) ? ((data[43] < 99.77679443359375) ? -0.09565271f : -0.09565316f) : ((data[2] < 892.5) ? -0.095652975f : -0.095653564f))) : 0.05107881f) : ((data[39] < 150.5) ? 0.0668192f : -0.09565271f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{0,18,2,0};
  public static final byte[] GRPSPLIT1 = new byte[]{-19,-1,-1,-2,1};
}
