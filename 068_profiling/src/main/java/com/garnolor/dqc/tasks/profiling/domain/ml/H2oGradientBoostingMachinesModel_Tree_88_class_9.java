/*
 * Scores one fixed decision tree with numeric and equality tests. data[6] equal to 29.0 returns
 * 0.09565239, the only positive leaf; data[10] equal to 2.0 leads to a data[37] split.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_88_class_9 {
  static final double score0(double[] data) {
    double pred;
    pred = data[6] != 29.0 ? data[10] != 2.0 ? data[71] < 0.5 ? data[41] < 25.5 ? data[43] < 99.77679443359375 ? -0.09565224f : -0.095652215f : data[1] < 443.5 ? -0.0956523f : -0.09565224f : data[41] < 21.5 ? -0.09565258f : data[1] < 234.5 ? -0.095652215f : -0.095652185f : data[37] < 937.5 ? -0.095652334f : -0.095652536f : 0.09565239f;
    return pred;
  }
}
