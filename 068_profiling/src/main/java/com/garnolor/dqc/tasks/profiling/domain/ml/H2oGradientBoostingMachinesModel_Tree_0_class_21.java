/*
 * Returns a leaf value from splits on data[75], data[41], data[71], data[9] and data[2]. Example:
 * data[75]=0, data[41]=40, data[2]=10 gives 1.5322584.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_0_class_21 {
  static final double score0(double[] data) {
    double pred = (float)((data[75] < 0.5) ?
        ((data[41] < 35.0) ?
        ((data[71] < 0.5) ?
        -0.1f   : 
        ((data[9] < 11.5) ?
        0.45517245f   : 
        -0.1f   ) ) : 
        ((data[2] < 55.5) ?
        1.5322584f   : 
        -0.039473686f   ) ) : 
        2.2000005f );
    return pred;
  }
}
