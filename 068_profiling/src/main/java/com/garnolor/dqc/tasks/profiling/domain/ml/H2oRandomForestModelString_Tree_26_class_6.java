/*
 * Walks one decision tree of threshold tests over the feature array and returns a leaf value of
 * 0.0 or 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_26_class_6 {
  static final double score0(double[] data) {
    // A data[9] below 30.5 returns 0.0 before any other feature is read.
    double pred = (data[9] <  30.5 ? 0.0f :(data[37] <  4995.0 ?(data[65] <  0.5 ?(data[37] <  962.0 ? 0.0f :(data[11] <  15.5 ? (data[21] <  0.5000000596046448 ? 0.0f : 1.0f ): 0.0f )): 1.0f ):(data[39] <  27.5 ? 1.0f : 0.0f )));
    return pred;
  }
}
