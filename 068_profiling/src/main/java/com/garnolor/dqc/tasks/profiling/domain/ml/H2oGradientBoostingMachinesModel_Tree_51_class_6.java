/*
 * Maps a feature row to one leaf value by a fixed tree of numeric and equality tests only.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_51_class_6 {
  static final double score0(double[] data) {
    // data[65] >= 0.5, or NaN, returns 0.09574988. Otherwise data[9] at 47.5 picks the next
    // subtree.
    double pred = (data[65] < 0.5 ? (data[9] < 47.5 ? (data[21] < 0.3964844346046448 ? (data[10] != 2.0 ? (data[43] < 99.77679443359375 ? -0.095660076F : -0.09566459F) : (data[2] < 914.5 ? -0.095657475F : -0.09566653F)) : 0.049109347F) : (data[24] < 0.1992187798023224 ? -0.09578716F : -0.0956526F)) : 0.09574988F);
    return pred;
  }
}
