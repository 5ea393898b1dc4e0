/*
 * Returns 0 or 1 from a fixed decision tree; a data[6] of exactly 25 is tested first, then values
 * of 19 or more go on to the data[21] split.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_4_class_6 {
  static final double score0(double[] data) {
    double pred = (!(data[6] != 25.0D) ? (!(data[24] < 0.2587890923023224D) ? 0.0F : 1.0F) : (!(data[6] < 19.0D) ? (!(data[21] < 0.8847657442092896D) ? (!(data[6] < 30.5D) ? 0.0F : 1.0F) : 0.0F) : 0.0F));
    return pred;
  }
}
