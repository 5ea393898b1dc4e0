/*
 * Three-test tree: data[65] >= 0.5 scores 1.0; otherwise 1.0 needs data[21] at least about 0.886
 * and data[37] >= 703.5.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_33_class_6 {
  static final double score0(double[] data) {
    double pred =      (data[65] < 0.5F ?
                (data[21] < 0.8857423067092896 ? 0.0F : (data[37] < 703.5F ? 0.0F : 1.0F)) :
                1.0F);
    return pred;
  }
}
