/*
 * Evaluates one fixed tree with threshold and exact-value splits only, rooted on whether data[8]
 * equals 8.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_37_class_15 {
  static final double score0(double[] data) {
    // When data[8] == 8.0, only data[39] decides: 5 gives 0.10123899, and 7 or more gives
    // -0.012177731. Otherwise, data[10] == 2.0 returns -0.016689839.
    double pred = (data[8] != 8.0)
                      ? (data[10] != 2.0)
                          ? (data[7] < 1.9412592649459839)
                              ? (data[22] < 0.0006180775817483664) ? (data[71] < 0.5) ? (float) -0.09574006 : (float) -0.096096195 : (float) -0.095932074
                              : (data[27] < 0.0703125074505806) ? (float) 0.08736955
                              : (data[25] < 0.2187500298023224) ? (float) -0.09568887 : (float) -0.09583488
                          : (float) -0.016689839
                      : (data[39] < 7.0) ? (float) 0.10123899 : (float) -0.012177731;
    return pred;
  }
}
