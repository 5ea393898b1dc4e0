/*
 * Scores one row of data with a fixed decision tree, returning 0, 0.0025062656 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_69_class_6 {
  static final double score0(double[] data) {
    double pred;
    // data[10] is compared for exact equality with 1.0, so a NaN there takes the 0 leaf.
    pred = (double)data[27] < 0.4003906846046448D ? 0.0025062656F : ((double)data[10] != 1.0D ? 0.0F : ((double)data[27] < 0.676773190498352D ? 1.0F : ((double)data[66] < 0.5D ? 0.0F : 1.0F)));
    return pred;
  }
}
