/*
 * Scores one fixed decision tree. A data[58] at or above 0.5 gives 0.10234772. Otherwise bit-set
 * tests on data[31] and data[49], both with offset 4, and thresholds on data[22] and data[59]
 * choose the leaf.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_21_class_4 {
  static final double score0(double[] data) {
    double pred = ((data[58] < 0.5) ? ((!GenModel.bitSetContains(GRPSPLIT0, 4, (int) data[31])) ? ((!GenModel.bitSetContains(GRPSPLIT1, 4, (int) data[49])) ? ((data[22] < 0.0006180775817483664) ? ((data[59] < 0.5) ? -0.06645043f : 0.03550992f) : -0.09707084f) : 0.07903732f) : 0.122094914f) : 0.10234772f);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = {-125,12,40,4,0,-56,0,68,-8,4};
  public static final byte[] GRPSPLIT1 = {1,-64,-52,75};
}
