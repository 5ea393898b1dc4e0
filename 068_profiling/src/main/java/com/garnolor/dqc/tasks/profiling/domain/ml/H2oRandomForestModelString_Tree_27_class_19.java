/*
 * One tree that returns 1.0 only for data[4] below 569.5, data[1] at least 333.5, data[25] small,
 * data[6] at least 9.5, data[29] at least 0.5 and data[7] below about 1.419.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_27_class_19 {
  static final double score0(double[] data) {
    double pred = (data[4] <  569.5 ?(data[1] <  333.5 ? 0.0f :(data[25] <  0.011718750931322575 ?(data[6] <  9.5 ? 0.0f :(data[29] <  0.5000000596046448 ? 0.0f :(data[7] <  1.419415354728698700 ? 1.0f : 0.0f ))): 0.0f )): 0.0f );
    return pred;
  }
}
