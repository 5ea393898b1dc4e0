/*
 * Walks a four-level decision tree to 0 or 1; data[26] chooses between cuts on data[1], data[8]
 * and data[2] on one side, and cuts on data[9], data[1] and data[6] on the other.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_26_class_10 {
  static final double score0(double[] data) {
    double pred;
    if(data[26] < 0.1840820610523224) {
      if(data[1] < 167.5) {
        if(data[8] < 9.5) {    pred = 0.0F;
        } else {
          if(data[2] < 135.0) {    pred = 0.0F;
          } else {    pred = 1.0F;    }
        }
      } else {    pred = 0.0F;    }
    } else {
      // On this side, only a data[9] value of 31 or more can reach a 1.
      if(data[9] < 31.0) {    pred = 0.0F;
      } else {
        if(data[1] < 333.5) {
          if(data[6] < 41.5) {    pred = 1.0F;
          } else {    pred = 0.0F;    }
        } else {    pred = 0.0F;    }
      }
    }
    return pred;
  }
}
