/*
 * Returns 1 only when data[9] is below 15.5, data[37] is at least 937.5 and data[28] is at least
 * about 0.5; otherwise it returns 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_26_class_11 {
  static final double score0(double[] data) {
    double pred;
    if(data[9] < 15.5) {
      if(data[37] < 937.5) {    pred = 0.0F;
      } else {
        if(data[28] < 0.5000000596046448) {    pred = 0.0F;
        } else {    pred = 1.0F;    }
      }
    } else {    pred = 0.0F;    }
    return pred;
  }
}
