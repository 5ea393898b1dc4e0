/*
 * Returns one tree's leaf value; the root checks whether data[10] is exactly 2.0, and for that
 * value data[1] below 942.5 gives about 1.648, otherwise about 0.82.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_0_class_15 {
  static final double score0(double[] data) {
    double pred = (float)((data[10] != 2.0) ?
        ((data[22] < 0.002843156922608614) ?
        ((data[71] < 0.5) ?
        -0.1f   : 
        ((data[41] < 9.5) ?
        0.22857144f   : 
        -0.1f   ) ) : 
        0.268f   ) : 
        ((data[1] < 942.5) ?
        1.6480004f   : 
        0.8200001f   ) );
    return pred;
  }
}
