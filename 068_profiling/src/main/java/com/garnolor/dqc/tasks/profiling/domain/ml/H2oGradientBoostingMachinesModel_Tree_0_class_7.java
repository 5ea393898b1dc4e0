/*
 * Returns a leaf value. Example: data[67]=0, data[23]=1.0, data[7]=2.0 reaches 1.1458335, since
 * data[7] is not below about 1.534.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_0_class_7 {
  static final double score0(double[] data) {
    double pred = (float)((data[67] < 0.5) ?
        ((data[23] < 0.9853516817092896) ?
        -0.1f   : 
        ((data[7] < 1.5342210531234741) ?
        ((data[39] < 18.5) ?
        -0.1f   : 
        0.015f   ) : 
        1.1458335f   ) ) : 
        2.0954552f );
    return pred;
  }
}
