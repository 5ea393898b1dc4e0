/*
 * Returns -0.1 unless data[8] is exactly 17.0; then data[16] below about 0.0547 yields about
 * 0.2286, otherwise 2.2.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_0_class_13 {
  static final double score0(double[] data) {
    double pred = (float)((data[8] != 17.0) ?
        -0.1f   : 
        ((data[16] < 0.0546875074505806) ?
        0.22857144f   : 
        2.2000005f   ) );
    return pred;
  }
}
