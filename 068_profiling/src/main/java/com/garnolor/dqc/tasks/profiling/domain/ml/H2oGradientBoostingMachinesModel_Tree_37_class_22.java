/*
 * Returns one tree's leaf value. The tree uses only numeric comparisons, so the class needs no bit
 * sets.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_37_class_22 {
  static final double score0(double[] data) {
    // A row with data[24] at or above 0.7441407 returns 0.09623962 without further tests.
    double pred = (data[24] <0.7441407442092896? (data[10] !=2.0? (data[6] !=9.0? (data[39] <9.5? (data[55] <0.5? -0.0956866f : -0.09569864f) : (data[29] <0.0859375149011612? -0.09566962f : -0.095702246f)) : -0.09572231f) : (data[37] <915.5? -0.0956807f : -0.09572212f)) : 0.09623962f);
    return pred;
  }
}
