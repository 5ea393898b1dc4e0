/*
 * Walks a fixed decision tree and returns the leaf as a double; indices up to 95 are read.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_85_class_3 {
  static final double score0(double[] data) {
    // Inside the data[10] != 2.0 branch, the later data[10] < 2.0 test separates values below 2
    // from those above it.
    double pred = (data[10] != 2.0
        ? (data[95] < 0.5
            ? (data[8] < 37.5
                ? (data[7] < 3.4232959747314453
                    ? (data[10] < 2.0
                        ? -0.047739673F
                        : 0.08165807F)
                    : -0.09566332F)
                : 0.072837345F)
            : 0.095661506F)
        : (data[37] < 898.5 ? 0.085983045F : -0.09565266F));
    return pred;
  }
}
