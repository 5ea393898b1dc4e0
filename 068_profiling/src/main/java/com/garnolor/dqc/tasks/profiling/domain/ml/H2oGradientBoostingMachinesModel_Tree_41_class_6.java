/*
 * Returns one decision tree's leaf value using only threshold and equality tests on the feature
 * array.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_41_class_6 {
  static final double score0(double[] data) {
    // data[65] >= 0.5 returns 0.09591111 at once.
    double pred = (data[65] < 0.5 ? (data[9] < 47.5 ? (data[21] < 0.3964844346046448 ? (data[10] != 2.0 ? (data[43] < 99.77679443359375 ? -0.09567937F : -0.09569199F) : (data[2] < 914.5 ? -0.09566908F : -0.095696025F)) : 0.06351594F) : (data[24] < 0.1992187798023224 ? -0.09610422F : -0.09565439F)) : 0.09591111F);
    return pred;
  }

}
