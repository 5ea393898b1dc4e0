/*
 * Returns one leaf value: when data[42] is at or above about 89.73, the result is 2.2 if data[5]
 * is below about 4.557 and -0.1 otherwise; smaller data[42] values go on to data[16], data[30] and
 * data[9].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_0_class_16 {
  static final double score0(double[] data) {
    double pred = (float)((data[42] < 89.73410034179688) ?
        ((data[16] < 0.0976562649011612) ?
        ((data[30] < 0.8671876192092896) ?
        -0.1f   : 
        ((data[9] < 11.5) ?
        0.22857144f   : 
        -0.1f   ) ) : 
        0.245f   ) : 
        ((data[5] < 4.556636333465576) ?
        2.2000005f   : 
        -0.1f   ) );
    return pred;
  }
}
