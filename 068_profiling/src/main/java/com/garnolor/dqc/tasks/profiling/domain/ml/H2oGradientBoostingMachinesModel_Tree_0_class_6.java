/*
 * Returns 2.2 when data[66] is 0.5 or more; otherwise data[21] against about 0.422 picks 0.36 or
 * -0.1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_0_class_6 {
  static final double score0(double[] data) {
    double pred = (float)((data[66] < 0.5) ?
        ((data[21] < 0.4218750596046448) ?
        -0.1f   : 
        0.36f   ) : 
        2.2000005f );
    return pred;
  }
}
