/*
 * Returns 0.425 on one path only: data[27] at least about 0.999, data[6] at least 28, data[2] at
 * least 781.5 and data[3] below 2780.5. Every other path returns 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_25_class_9 {
  static final double score0(double[] data) {
    double pred;
    if(data[27] < 0.9990235567092896) {    pred = 0.0F;
    } else {
      if(data[6] < 28.0) {    pred = 0.0F;
      } else {
        if(data[2] < 781.5) {    pred = 0.0F;
        } else {
          if(data[3] < 2780.5) {    pred = 0.425F;
          } else {    pred = 0.0F;    }
        }
      }
    }
    return pred;
  }
}
