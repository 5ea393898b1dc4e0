/*
 * Returns 1 when data[9] is 117 or more, or when data[20] is at least about 0.558; otherwise it
 * returns 1 only for a data[9] of 99 or more with data[27] below about 0.535.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_26_class_22 {
  static final double score0(double[] data) {
    double pred;
    if(data[9] < 117.0) {
      if(data[20] < 0.5576172471046448) {
        if(data[9] < 99.0) {    pred = 0.0F;
        } else {
          if(data[27] < 0.5351563096046448) {    pred = 1.0F;
          } else {    pred = 0.0F;    }
        }
      } else {    pred = 1.0F;    }
    } else {    pred = 1.0F;    }
    return pred;
  }
}
