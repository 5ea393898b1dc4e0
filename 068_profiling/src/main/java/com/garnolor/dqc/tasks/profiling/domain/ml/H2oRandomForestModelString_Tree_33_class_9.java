/*
 * Returns 1.0 only when data[39] < 1.5, data[6] >= 28, data[8] < 23.5, data[30] is below about
 * 0.168 and data[20] below about 0.317; every other row scores 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_33_class_9 {
  static final double score0(double[] data) {
    double pred =      (data[39] < 1.5F ?
                (data[6] < 28.0F ? 0.0F :
                  (data[8] < 23.5F ?
                    (data[30] < 0.1679687649011612 ?
                      (data[20] < 0.3174455463886261 ? 1.0F : 0.0F) : 0.0F) : 0.0F)) : 0.0F);
    return pred;
  }
}
