/*
 * Returns 1 only when data[23] is not below its cutoff, data[8] is below 7, data[1] is not below
 * 388.5, and either data[37] or data[5] is not below its own cutoff. All other rows score 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_17_class_7 {
  static final double score0(double[] data) {
    double pred = (float)( (! (data[23] < 0.9858399629592896) ? (! (data[8] < 7.0) ? 0.0F : (! (data[1] < 388.5) ? (! (data[37] < 937.5) ? 1.0F : (! (data[5] < 15.226545333862305) ? 1.0F : 0.0F)) : 0.0F)) : 0.0F));
    return pred;
  }
}
