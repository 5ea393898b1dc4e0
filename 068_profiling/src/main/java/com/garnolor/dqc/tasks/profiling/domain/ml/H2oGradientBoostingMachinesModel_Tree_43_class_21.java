/*
 * Scores one row with a small fixed decision tree over data[41], data[39] and data[71] only, and
 * returns the leaf constant reached.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_43_class_21 {
  /**
   * data[41] is first tested for equality with 2.0, then against thresholds at 45, 37.5 and 41.5.
   * Trace: data[41]=40 with data[39]=100 gives 0.09149774. A NaN in data[41] passes the != test,
   * so with data[39] below 337 it ends at -0.07079271.
   */
  static final double score0(double[] data) {
    double pred = ((double) ((!(data[41] != 2.0)) ?
                        0.073517114f :
                        ((!(data[39] < 337.0)) ?
                                0.07740596f :
                                ((!(data[41] < 45.0)) ?
                                        -0.07079271f :
                                        ((!(data[41] < 37.5)) ?
                                                ((!(data[41] < 41.5)) ?
                                                        0.025007876f :
                                                        0.09149774f) :
                                                ((!(data[71] < 0.5)) ?
                                                        -0.022674598f :
                                                        -0.04505759f))))));
    return pred;
  }
}
