/*
 * Scores one tree for one class, with leaves 0, 1 and 0.33333334.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_53_class_16 {
  static final double score0(double[] data) {
    // On a miss, column 42 forms three bands. Below 89.73 gives 0. Up to 99.90, columns 39 and 6
    // are tested. Above that, columns 2, 37 and 41 decide.
    double pred = (float)(!(GenModel.bitSetContains(GRPSPLIT0, 0, (int) (data[47])))?(data[42] < 89.73410034179688f?0.0f:(data[42] < 99.89974975585938f?(data[39] < 9.5f?(data[6] < 4.5f?1.0f:0.0f):1.0f):(data[2] < 446.5f?(data[37] < 235.5f?(data[41] < 20.0f?0.0f:1.0f):1.0f):(data[37] < 2810.0f?0.33333334f:0.0f)))):1.0f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{-64,0,8,0};
}
