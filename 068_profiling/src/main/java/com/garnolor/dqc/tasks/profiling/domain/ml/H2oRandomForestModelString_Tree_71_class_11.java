/*
 * Scores one row with a numeric decision tree that is nonzero only when data[9] < 15.5, data[8] ≥
 * 7 and data[82] and data[77] are below 0.5.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_71_class_11 {
  static final double score0(double[] data) {
    double pred = (data[9] < 15.5 ?
                  (data[8] < 7.0 ?
                  0.0F :
                  (data[82] < 0.5 ?
                  (data[77] < 0.5 ? (data[28] < 0.5000000596046448 ? 0.0F : (data[5] < 13.343750953674316 ? 0.96428573F : (data[5] < 13.410178184509277 ? 1.0F : 0.0F))) : 0.0F) :
                  0.0F)) :
                  0.0F);
    return pred;
  }
}
