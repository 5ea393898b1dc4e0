/*
 * Returns the leaf of a decision tree built from numeric thresholds only, with no set lookups;
 * data[14] not below 0.5205078721046448 returns 0.09568369 immediately.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_61_class_22 {
  static final double score0(double[] data) {
    // A NaN in data[14] or data[5] fails its less-than test and takes that test's positive leaf.
    double pred = data[14] < 0.5205078721046448 ? (data[5] < 59.68450164794922 ? (data[10] != 2.0 ? (data[9] != 10.0 ? (data[71] < 0.5 ? -0.09565405F : -0.09565607F) : (data[75] < 0.5 ? -0.09565452F : -0.09565238F)) : (data[2] < 892.5 ? -0.0956548F : -0.09565759F)) : 0.09450251F) : 0.09568369F;
    return pred;
  }

}
