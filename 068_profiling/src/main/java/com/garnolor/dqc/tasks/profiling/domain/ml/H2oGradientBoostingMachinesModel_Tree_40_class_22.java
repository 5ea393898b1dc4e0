/*
 * Scores one tree with numeric tests only; data[24] of 0.7441407442092896 or more yields
 * 0.09601621, and all other leaves sit near -0.0957.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_40_class_22 {
  static final double score0(double[] data) {
    double pred = data[24] < 0.7441407442092896 ? (data[10] != 2.0 ? (data[6] != 9.0 ? (data[39] < 9.5 ? (data[55] < 0.5 ? -0.09567843F : -0.09568079F) : (data[29] < 0.0859375149011612 ? -0.09566303F : -0.09568641F)) : -0.095699884F) : (data[2] < 892.5 ? -0.095670834F : -0.09569932F)) : 0.09601621F;
    return pred;
  }
}
