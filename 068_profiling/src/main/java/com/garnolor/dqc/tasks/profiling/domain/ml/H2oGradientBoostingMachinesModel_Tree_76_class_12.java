/*
 * Returns the leaf constant of a fixed tree for a feature row through numeric tests only.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_76_class_12 {
  static final double score0(double[] data) {
    // data[10] = 2.0 reduces the result to a single data[39] test.
    double pred = ( data[10] != 2.0 ? ( data[37] < 703.5 ? ( data[26] < 0.9628907442092896 ? ( data[71] < 0.5 ? ( data[37] < 33.5 ? -0.09565219F : -0.09565256F ) : ( data[41] < 34.5 ? -0.09565309F : -0.09565228F ) ) : -0.09565781F ) : ( data[8] < 33.5 ? ( data[2] < 4988.5 ? ( data[6] < 28.5 ? -0.09565222F : 0.06369516F ) : -0.09565237F ) : ( data[3] < 38.5 ? 0.039606985F : 0.09165071F ) ) ) : ( data[39] < 7.0 ? -0.09565335F : -0.09565275F ) );
    return pred;
  }
}
