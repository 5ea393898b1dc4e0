/*
 * Returns 1.0 only when data[39] < 1.5, data[29] < 0.0039, data[16] < 0.0234, data[2] is not below
 * 781 and 12.5 <= data[6] < 15, and otherwise 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_10_class_11 {
  static final double score0(double[] data) {
    double pred = (double)(data[39] < 1.5 ?(data[6] < 15.0 ?(data[29] < 0.003906250465661287 ?(data[16] < 0.02343750186264515 ?(data[2] < 781.0 ? 0.0f :(data[6] < 12.5 ? 0.0f : 1.0f)) : 0.0f) : 0.0f) : 0.0f) : 0.0f);
    return pred;
  }
}
