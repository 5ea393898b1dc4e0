/*
 * Scores one row with a single decision tree built only from numeric comparisons, so no bit tables
 * are involved. Below 869.5 in data[37], the result is set by data[13] alone. Above it, data[8]
 * and several fraction-like columns decide.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_70_class_17 {
  static final double score0(double[] data) {
    double pred = (data[37] < 869.5 ?
                  (data[13] < 0.5 ?
                  0.0F :
                  1.0F) :
                  (data[8] < 11.0 ?
                  0.0F :
                  (data[8] != 15.0 ?
                  (data[27] < 0.7656251192092896 ?
                  0.0F :
                  (data[5] < 15.226545333862305 ?
                  1.0F :
                  (data[25] < 0.5625000596046448 ?
                  (data[11] < 16.5 ? (data[12] < 0.5 ? 1.0F : 0.0F) : 0.0F) :
                  (data[16] < 0.05000000447034836 ?
                  (data[24] < 0.5000000596046448 ?
                  1.0F :
                  0.0F) :
                  0.0F)))) :
                  1.0F)));
    return pred;
  }
}
