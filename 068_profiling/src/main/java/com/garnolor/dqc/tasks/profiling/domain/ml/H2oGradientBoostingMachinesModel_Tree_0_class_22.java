/*
 * Returns 2.2 when data[24] is at least about 0.744 or is NaN, otherwise -0.1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_0_class_22 {
  static final double score0(double[] data) {
    double pred = (float)((data[24] < 0.7441407442092896) ?
        -0.1f   : 
        2.2000005f );
    return pred;
  }
}
