/*
 * Scores one row, returning 1.0 only for data[37] ≥ 810.5, data[11] ≥ 17 and data[5] in the band
 * from 22.34 up to 33.10, else 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_70_class_9 {
  static final double score0(double[] data) {
    double pred = (data[37] < 810.5 ?
                  0.0F :
                  (data[11] < 17.0 ?
                  0.0F :
                  (data[5] < 22.339818954467773 ? 0.0F : (data[5] < 33.10344696044922 ? 1.0F : 0.0F))));
    return pred;
  }
}
