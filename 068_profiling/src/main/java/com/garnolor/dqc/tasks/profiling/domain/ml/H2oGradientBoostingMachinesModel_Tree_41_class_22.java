/*
 * Returns one decision tree's leaf value using only threshold and equality tests, so no byte
 * tables are needed.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_41_class_22 {
  static final double score0(double[] data) {
    // Any data[24] at or above 0.7441407442092896, or NaN, returns 0.09597085.
    double pred = (data[24] < 0.7441407442092896 ? (data[10] != 2.0 ? (data[6] != 9.0 ? (data[39] < 9.5 ? (data[55] < 0.5 ? -0.09567572F : -0.09567674F) : (data[29] < 0.0859375149011612 ? -0.09566124F : -0.09568281F)) : -0.09569406F) : (data[37] < 886.5 ? -0.0956682F : -0.095694646F)) : 0.09597085F);
    return pred;
  }

}
