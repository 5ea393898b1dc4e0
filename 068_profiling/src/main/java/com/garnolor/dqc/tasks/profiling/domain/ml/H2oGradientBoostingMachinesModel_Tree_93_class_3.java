/*
 * Returns the leaf value of one fixed numeric-only regression tree for an input row.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_93_class_3 {
  static final double score0(double[] data) {
    // data[21] is split twice on the deepest path. At or above about 0.883 it returns -0.09565419,
    // between about 0.103 and 0.883 (e.g. 0.5) it returns 0.09565406, and below about 0.103 it
    // returns -0.09565237.
    double pred = ( !(data[10] < 1.5) ? (!(data[25] < 0.004882812965661287) ? 0.094015226f : !(data[2] < 849.5) ? (!(data[27] < 0.5000000596046448) ? -0.09565218f : -0.09565244f) : -0.09565704f) :
               !(data[22] < 0.002379598794505) ? -0.095655985f : !(data[16] < 0.0703125074505806) ?
               0.09389926f : !(data[21] < 0.8828126192092896) ? -0.09565419f : !(data[21] < 0.1034545972943306) ? 0.09565406f : -0.09565237f);
    return pred;
  }
}
