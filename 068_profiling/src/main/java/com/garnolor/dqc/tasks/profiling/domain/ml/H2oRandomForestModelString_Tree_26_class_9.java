/*
 * Only rows with data[9] in [37.5, 43.5), data[37] at least 800.5 and data[28] below about 0.0508
 * score 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_26_class_9 {
  static final double score0(double[] data) {
    double pred = (data[9] <  37.5 ? 0.0f :(data[37] <  800.5 ? 0.0f :(data[9] <  43.5 ?(data[28] <  0.0507812574505806 ? 1.0f : 0.0f ): 0.0f )));
    return pred;
  }
}
