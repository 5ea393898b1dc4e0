/*
 * Scores a row through one regression tree built only from numeric thresholds, so it uses no
 * category sets.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_31_class_6 {
  static final double score0(double[] data) {
    // data[65] at or above 0.5, or NaN, returns 0.09660584 without reading any other slot.
    double pred = (data[65] < 0.5f ? (data[9] < 47.5f ? (data[21] < 0.3964844346046448f ? (data[10] != 2.0f ? (data[43] < 99.77679443359375f ? -0.09574097f : -0.09578866f) : (data[2] < 914.5f ? -0.09571769f : -0.09579002f)) : 0.08768067f) : (data[24] < 0.1992187798023224f ? -0.09751842f : -0.09566461f)) : 0.09660584f);
    return pred;
  }
}
