/*
 * Derives one score from a numeric feature row via a fixed threshold-only decision tree and
 * returns the float leaf widened to double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_42_class_3 {
  static final double score0(double[] data) {
    // data[95] is read on every call, so rows need at least 96 elements. Two data[7] tests form
    // the bands below 2.354, 2.354 to 3.444, and above. Example: data[95]=1 returns
    // 9.626452624797821e-02.
    double pred = (double) ((data[95] < 5.000000000000000e-001) 
      ? ((data[21] < 1.796875149011612e-001) 
        ? ((data[7] < 3.444169759750366e+000) 
          ? ((data[7] < 2.3544130325317383e+000) 
            ? ((data[14] < 5.156250596046448e-001) 
              ? -9.567851200699806e-002F 
              : -9.569962322711945e-002F)
            : ((data[50] < 5.000000000000000e-001) 
              ? 9.258501976728439e-002F 
              : -9.568838030099869e-002F))
          : -9.621818363666534e-002F)
        : ((data[27] < 6.914063692092896e-001) 
          ? -4.213612e-002F 
          : 8.074304461479187e-002F))
      : 9.626452624797821e-002F);
    return pred;
  }
}
