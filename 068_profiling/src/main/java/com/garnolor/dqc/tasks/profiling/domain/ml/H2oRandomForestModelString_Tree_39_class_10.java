/*
 * Returns 1 only when data[7] is below about 1.0045, data[26] is at least about 0.185, data[25] is
 * below about 0.0098, data[1] is below 443.5 and data[89] is below 0.5.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_39_class_10 {
  /**
   * Needs at least 90 entries.
   */
  static final double score0(double[] data) {
    double pred = (double)(data[7] < 1.004549503326416?(data[26] < 0.1845703423023224?0.0F:(data[25] < 0.009765625931322575?(data[1] < 443.5?(data[89] < 0.5?1.0F:0.0F):0.0F):0.0F)):0.0F);
    return pred;
  }
}
