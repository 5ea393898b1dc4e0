/*
 * Scores one feature row using threshold tests only. data[20] chooses between a one-test subtree
 * on data[21] and a deeper subtree on data[8], data[25] and others. Every leaf is 0 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_17_class_3 {
  static final double score0(double[] data) {
    // Example: data[20]=0.1 and data[21]=0.1 return 0.0.
    double pred = (float)( (! (data[20] < 0.0634765699505806) ? (! (data[21] < 0.1806640774011612) ? 1.0F : 0.0F) : (! (data[8] < 23.0) ? (! (data[26] < 0.5000000596046448) ? 0.0F : (! (data[12] < 9.5) ? 0.0F : (! (data[51] < 0.5) ? 0.0F : 1.0F))) : (! (data[25] < 0.2070312798023224) ? (! (data[95] < 0.5) ? 1.0F : (! (data[24] < 0.1953125298023224) ? 1.0F : 0.0F)) : 0.0F))));
    return pred;
  }
}
