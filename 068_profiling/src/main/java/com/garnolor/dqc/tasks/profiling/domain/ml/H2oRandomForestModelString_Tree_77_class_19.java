/*
 * Returns 0.0 unless data[5] < about 9.8916; below that, the GRPSPLIT0 test on data[49], with
 * offset 33, picks 1.0 or 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_77_class_19 {
  static final double score0(double[] data) {
    double pred = (data[5] < (double) 9.89159107208252 ? ( (!(GenModel.bitSetContains(GRPSPLIT0, 33, (int) data[49])) ? (float) 0.0 : (float) 1.0)) : (float) 0.0);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {1};
}
