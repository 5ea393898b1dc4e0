/*
 * Returns 1.0 only when data[9] is below 11.5 and data[6] is not below 11; for example, 5 and 20
 * give 1.0. All other rows give 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_92_class_19 {
  static final double score0(double[] data) {
    double pred;
      if (data[9] < 11.5D) {
          if (data[6] < 11.0D) {
              pred = 0.0F;
          } else {
              pred = 1.0F;
          }
      } else {
          pred = 0.0F;
      }
    return pred;
  }
}
