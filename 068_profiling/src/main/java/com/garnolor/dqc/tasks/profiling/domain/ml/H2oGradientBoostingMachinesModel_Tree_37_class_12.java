/*
 * Evaluates one fixed tree with threshold and exact-value splits only, rooted on data[8].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_37_class_12 {
  static final double score0(double[] data) {
    // A data[8] from 32.5 up to 35.5 returns 0.09601598, and 35.5 or more returns -0.058955055.
    double pred = (data[8] < 35.5)
                      ? (data[8] < 32.5)
                          ? (data[5] < 31.98541259765625)
                              ? (data[10] != 2.0) ? (data[6] != 9.0) ? (float) -0.09569347 : (float) -0.095722355
                              : (data[37] < 915.5) ? (float) -0.095681176 : (float) -0.09572219
                              : (float) -0.09593875
                          : (float) 0.09601598
                      : (float) -0.058955055;
    return pred;
  }
}
