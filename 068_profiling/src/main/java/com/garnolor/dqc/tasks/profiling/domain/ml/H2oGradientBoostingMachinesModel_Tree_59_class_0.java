/*
 * Picks a leaf from a fixed numeric decision tree; a NaN in column 22 fails the first test and
 * returns 0.0888859.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_59_class_0 {
  static final double score0(double[] data) {
    double pred = (data[22] < 0.005578150041401386 ? (data[9] < 52.5 ? (data[10] < 2.5f ? (data[7] < 2.6830060482025146 ? (data[10] < 1.5f ? -0.077863f : -0.09565746f) : 0.0686693f) : 0.08707894f) : (data[2] < 446.5 ? -0.09584139f : 0.09218327f)) : 0.0888859f);
    return pred;
  }
}
