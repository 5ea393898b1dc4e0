/*
 * Scores one row with a fixed decision tree of threshold tests on data, returning 0, 1 or 0.65.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_69_class_11 {
  static final double score0(double[] data) {
    double pred;
    // E.g. data[27]=1, data[50]=1, data[37]=1000 and data[16]=0 yield 0.65.
    pred = (double)data[27] < 0.9990235567092896D ? 0.0F : ((double)data[50] < 0.5D ? ((double)data[25] < 0.005859375931322575D ? ((double)data[5] < 15.226545333862305D ? ((double)data[5] < 13.067028045654297D ? 0.0F : ((double)data[2] < 669.5D ? 0.0F : 1.0F)) : 0.0F) : 0.0F) : ((double)data[37] < 976.5D ? 0.0F : ((double)data[16] < 0.0507812574505806D ? 0.65F : 0.0F)));
    return pred;
  }
}
