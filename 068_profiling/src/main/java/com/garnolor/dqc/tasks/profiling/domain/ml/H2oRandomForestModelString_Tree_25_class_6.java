/*
 * Two-level tree: returns 1 only when data[21] is at least about 0.886 and data[6] is below 31,
 * and returns 0 otherwise.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_25_class_6 {
  static final double score0(double[] data) {
    double pred;
    if(data[21] < 0.8857423067092896) {    pred = 0.0F;
    } else {
      if(data[6] < 31.0) {    pred = 1.0F;
      } else {    pred = 0.0F;    }
    }
    return pred;
  }
}
