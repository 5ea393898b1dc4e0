/*
 * Returns 1.0 only when data[37] is at least 849.5, data[8] at least 17, data[1] below 997.5 and
 * data[16] not below about 0.027.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_22_class_13 {
  static final double score0(double[] data) {
    double pred = (data[37] < 849.5f ? 0.0f : (data[8] < 17.0f ? 0.0f : (data[1] < 997.5f ? (data[16] < 0.0273437537252903 ? 0.0f : 1.0f) : 0.0f)
        ));
    return pred;
  }
}
