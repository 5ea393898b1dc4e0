/*
 * Scores one feature row with a fixed threshold decision tree, returning 0 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_4_class_3 {
  static final double score0(double[] data) {
    // When data[24] is below about 0.0713, a data[6] of 41 or more scores 1.0 at once; data[5] is
    // compared with the same 29.45 cut on two separate paths.
    double pred = (!(data[24] < 0.0712890699505806D) ? (!(data[41] < 3.0D) ? 0.0F : (!(data[6] < 41.5D) ? 0.0F : (!(data[27] < 0.6718751192092896D) ? 1.0F : 0.0F))) : (!(data[6] < 41.0D) ? 1.0F : (!(data[21] < 0.1523437649011612D) ? (!(data[30] < 0.1367187649011612D) ? 1.0F : (!(data[27] < 0.3984375596046448D) ? (!(data[0] < 406.5D) ? 0.0F : (!(data[6] < 33.0D) ? 1.0F : 0.0F)) : (!(data[5] < 29.45309066772461D) ? 1.0F : 0.0F))) : (!(data[7] < 3.840771198272705D) ? (!(data[10] != 1.0D) ? 1.0F : 0.0F) : (!(data[5] < 29.45309066772461D) ? (!(data[1] < 886.5D) ? 0.0F : (!(data[10] < 2.0D) ? 1.0F : 0.0F)) : 0.0F)))));
    return pred;
  }
}
