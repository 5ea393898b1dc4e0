/*
 * Returns -0.1 unless data[6] equals exactly 39.0; then data[37] below 917.5 gives about 1.468,
 * and anything else gives 2.2.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_0_class_12 {
  static final double score0(double[] data) {
    double pred = (float)((data[6] != 39.0) ?
        -0.1f   : 
        ((data[37] < 917.5) ?
        1.4681821f   : 
        2.2000005f   ) );
    return pred;
  }
}
