/*
 * Walks a three-level tree over data[76], data[71], data[75], data[41] and data[1]. Example:
 * data[76] = 1 skips every other test and returns 2.2000005 widened to double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_0_class_14 {
  static final double score0(double[] data) {
    double pred = (float)((data[76] < 0.5) ?
        ((data[71] < 0.5) ?
        ((data[41] < 25.0) ?
        -0.1f   : 
        ((data[1] < 443.5) ?
        0.34230772f   : 
        -0.1f   ) ) : 
        ((data[75] < 0.5) ?
        ((data[1] < 234.5) ?
        1.1650002f   : 
        0.17878789f   ) : 
        -0.1f   ) ) : 
        2.2000005f );
    return pred;
  }
}
