/*
 * Scores one boosting tree over columns 6, 22, 28, 55 and 77; for example, data[6] equal to 9.0
 * yields 0.039254628 with no further tests.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_40_class_17 {
  static final double score0(double[] data) {
    double pred = data[6] != 9.0 ? (data[77] < 0.5 ? (data[22] < 0.0032942709513008595 ? (data[55] < 0.5 ? (data[28] < 0.9843751192092896 ? -0.07735573F : 0.03126618F) : -0.09596163F) : -0.097350076F) : 0.09728303F) : 0.039254628F;
    return pred;
  }
}
