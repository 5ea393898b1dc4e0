/*
 * Walks a numeric-threshold decision tree for one row; data[95] is read first, so data must hold
 * at least 96 entries.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_61_class_3 {
  static final double score0(double[] data) {
    // Example: data[95]=0, data[21]=0.5, data[1]=1000 returns -0.09568603.
    double pred = data[95] < 0.5 ? (data[21] < 0.1796875149011612 ? (data[7] < 3.444169759750366 ? (data[7] < 2.3544130325317383 ? (data[14] < 0.5156250596046448 ? -0.09565501F : -0.095658705F) : (data[50] < 0.5 ? 0.09454281F : -0.09565441F)) : -0.09581782F) : (data[1] < 997.5 ? 0.06025584F : -0.09568603F)) : 0.095775306F;
    return pred;
  }

}
