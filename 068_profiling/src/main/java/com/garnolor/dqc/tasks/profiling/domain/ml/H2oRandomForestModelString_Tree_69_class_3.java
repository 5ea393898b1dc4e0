/*
 * Scores one row of data with a fixed decision tree of threshold tests only, returning 0 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_69_class_3 {
  static final double score0(double[] data) {
    double pred;
    // Any data[27] below 0.1846 gives 0. E.g. data[27]=0.5, data[12]=1, data[30]=0.2, data[25]=0.5
    // and data[6]=10 give 1.
    pred = (double)data[27] < 0.1845703274011612D ? 0.0F : ((double)data[12] < 2.5D ? ((double)data[30] < 0.5292969346046448D ? ((double)data[25] < 0.1914062798023224D ? 0.0F : ((double)data[6] < 57.5D ? 1.0F : 0.0F)) : ((double)data[5] < 36.56636428833008D ? 0.0F : ((double)data[2] < 558.0D ? 1.0F : 0.0F))) : ((double)data[25] < 0.005859375931322575D ? 0.0F : ((double)data[37] < 157.5D ? ((double)data[50] < 0.5D ? 1.0F : 0.0F) : ((double)data[21] < 0.1093750149011612D ? ((double)data[29] < 0.2812500298023224D ? ((double)data[41] < 29.5D ? 1.0F : 0.0F) : 0.0F) : 1.0F))));
    return pred;
  }
}
