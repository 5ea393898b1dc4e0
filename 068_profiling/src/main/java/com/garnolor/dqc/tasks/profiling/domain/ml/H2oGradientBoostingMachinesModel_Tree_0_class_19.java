/*
 * Returns -0.1 when data[88] is below 0.5, otherwise 2.2, NaN included.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_0_class_19 {
  static final double score0(double[] data) {
    double pred = (float)((data[88] < 0.5) ?
        -0.1f   : 
        2.2000005f );
    return pred;
  }
}
