/*
 * Returns one tree score with no bit sets. A data[6] of exactly 29.0 gives the only positive leaf.
 * Every other value, NaN included, reaches a negative leaf through data[10], data[42], data[71],
 * data[5], data[41] and data[37].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_53_class_9 {
  static final double score0(double[] data) {
    double pred = (data[6] != 29.0
                       ? (data[10] != 2.0
                              ? (data[42] < 99.90406799316406
                                     ? (data[71] < 0.5 ? (data[5] < 15.226545333862305
                                                                 ? -0.095658585f
                                                                 : -0.09565387f)
                                                       : (data[41] < (float)17.5 ? -0.09566547f
                                                                                 : -0.095654175f))
                                     : -0.09565891f)
                              : (data[37] < (float)937.5 ? -0.09565644f : -0.09566476f))
                       : 0.09566219f);
    return pred;
  }
}
