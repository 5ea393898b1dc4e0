/*
 * Returns the leaf constant of a fixed tree for a feature row, mostly by numeric thresholds with
 * one category test of data[49].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_75_class_4 {
  static final double score0(double[] data) {
    // data[36] = 1000 skips every other test and returns 0.069987155.
    double pred = ( data[36] < 968.5 ? ( data[9] < 3.5 ? ( data[41] < 13.0 ? -0.034040887F : 0.07163425F ) : ( data[12] < 4.5 ? ( !(GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49])) ? ( data[27] < 0.01562500186264515 ? -0.09458533F : -0.095653154F ) : 0.033954576F ) : ( data[6] < 10.5 ? 0.089679055F : ( data[28] < 0.0546875074505806 ? -0.09565219F : -0.09565399F ) ) ) ) : 0.069987155F );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{0, 0, 16, 0};
}
