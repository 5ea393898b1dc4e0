/*
 * Returns 2.2 only when data[6] equals exactly 29.0, otherwise -0.1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_0_class_9 {
  static final double score0(double[] data) {
    double pred = (float)((data[6] != 29.0) ?
        -0.1f   : 
        2.2000005f );
    return pred;
  }
}
