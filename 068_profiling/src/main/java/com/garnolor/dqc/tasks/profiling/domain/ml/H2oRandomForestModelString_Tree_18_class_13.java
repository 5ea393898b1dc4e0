/*
 * Returns 1 only when data[30] is not below its cutoff, data[5] lies from 14.337387 up to but not
 * including 17.202932, and data[16] is not below its cutoff.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_18_class_13 {
  static final double score0(double[] data) {
    double pred = (float)( (! (data[30] < 0.5903320908546448) ? (! (data[5] < 14.337387084960938) ? (! (data[5] < 17.202932357788086) ? 0.0F : (! (data[16] < 0.0312500037252903) ? 1.0F : 0.0F)) : 0.0F) : 0.0F));
    return pred;
  }
}
