/*
 * Scores one row with a small fixed decision tree built only from numeric comparisons, so it needs
 * no bitset tables.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_44_class_22 {
  static final double score0(double[] data) {
    // data[24] of 0.7441 or more, or NaN, returns 0.09584843.
    double pred = (data[24] < 0.7441407442092896 ? (data[10] != 2.0 ? (data[6] != 9.0 ? (data[39] < 9.5 ? (data[55] < 0.5 ? -0.09566993f : -0.0956675f) : (data[29] < 0.0859375149011612 ? -0.09565782f : -0.095673606f)) : -0.09568084f) : (data[2] < 892.5 ? -0.09566259f : -0.09568322f)) : 0.09584843f);
    return pred;
  }

}
