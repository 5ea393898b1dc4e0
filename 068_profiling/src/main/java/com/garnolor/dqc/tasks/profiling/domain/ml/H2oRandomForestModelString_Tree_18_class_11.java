/*
 * Returns 0.8214286, widened from float, only when data[30] and data[23] are not below their
 * cutoffs while data[5], data[42] and data[25] are below theirs. Every other row scores 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_18_class_11 {
  static final double score0(double[] data) {
    double pred = (float)( (! (data[30] < 0.9990235567092896) ? (! (data[5] < 14.337387084960938) ? 0.0F : (! (data[42] < 92.7802963256836) ? 0.0F : (! (data[25] < 0.1132812649011612) ? 0.0F : (! (data[23] < 0.5000000596046448) ? 0.8214286F : 0.0F)))) : 0.0F));
    return pred;
  }
}
