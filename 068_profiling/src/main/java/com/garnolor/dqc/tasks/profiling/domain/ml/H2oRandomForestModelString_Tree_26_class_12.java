/*
 * Returns 0 unless data[26] reaches about 0.99 and data[14] is below about 0.248; in that case,
 * cuts on data[1], data[0] and data[11] pick 0 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_26_class_12 {
  static final double score0(double[] data) {
    double pred;
    if(data[26] < 0.9902344942092896) {    pred = 0.0F;
    } else {
      if(data[14] < 0.2480469048023224) {
        if(data[1] < 963.0) {
          if(data[0] < 841.5) {    pred = 0.0F;
          } else {
            if(data[11] < 30.5) {    pred = 0.0F;
            } else {    pred = 1.0F;    }
          }
        } else {    pred = 1.0F;    }
      } else {    pred = 0.0F;    }
    }
    return pred;
  }
}
