/*
 * Scores a numeric feature row through a fixed decision tree of threshold and equality tests with
 * no lookup tables. Only a data[6] of exactly 29.0 yields the positive leaf 0.09565331.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_71_class_9 {
  static final double score0(double[] data) {
    // A NaN in data[6] counts as not equal to 29.0 and follows the left subtree. data[75] is read
    // only when data[71] is at least 0.5 and data[41] is at least 21.5.
    double pred =      (data[6] != 29.0
       ? (data[10] != 2.0
          ? (data[71] < 0.5
             ? (data[42] < 99.90406799316406
                ? (data[39] < 33.5
                   ? -0.0956527f
                   : -0.09565283f)
                : -0.09565256f)
             : (data[41] < 21.5
                ? -0.09565375f
                : (data[75] < 0.5
                   ? -0.09565239f
                   : -0.09565222f)))
          : (data[37] < 937.5
             ? -0.09565313f
             : -0.0956541f))
       : 0.09565331f);
    return pred;
  }
}
