/*
 * Scores one row with a fixed decision tree built only from numeric comparisons, so no bitset
 * tables appear.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_44_class_6 {
  static final double score0(double[] data) {
    // data[65] of 0.5 or more, or NaN, returns 0.09585366 without reading other columns.
    double pred = (data[65] < 0.5 ? (data[9] < 47.5 ? (data[21] < 0.3964844346046448 ? (data[10] != 2.0 ? (data[43] < 99.77679443359375 ? -0.09567185f : -0.09567877f) : (data[2] < 914.5 ? -0.095663294f : -0.0956842f)) : 0.06365548f) : (data[24] < 0.1992187798023224 ? -0.09601102f : -0.095653474f)) : 0.09585366f);
    return pred;
  }

}
