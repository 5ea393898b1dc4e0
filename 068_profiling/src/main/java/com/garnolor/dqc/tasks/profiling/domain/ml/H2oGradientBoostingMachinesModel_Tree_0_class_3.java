/*
 * Returns a tree leaf value. Example: data[95]=0, data[21]=0.5, data[1]=500 passes the first test,
 * fails the second and returns 1.2800002.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_0_class_3 {
  static final double score0(double[] data) {
    double pred = (float)((data[95] < 0.5) ?
        ((data[21] < 0.1796875149011612) ?
        ((data[7] < 2.358734369277954) ?
        -0.1f   : 
        ((data[37] < 859.5) ?
        0.11904762f   : 
        -0.1f   ) ) : 
        ((data[1] < 997.5) ?
        1.2800002f   : 
        -0.1f   ) ) : 
        2.2000005f );
    return pred;
  }
}
