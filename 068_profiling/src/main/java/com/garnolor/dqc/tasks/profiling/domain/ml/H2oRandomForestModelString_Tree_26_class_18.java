/*
 * Walks one decision tree to 0 or 1 using several exact-match tests; a data[9] value of 14.5 or
 * more always returns 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_26_class_18 {
  static final double score0(double[] data) {
    double pred;
    if(data[9] < 14.5) {
      if(data[37] < 98.5) {
        if(data[9] != 13.0) {    pred = 0.0F;
        } else {
          if(data[1] < 3804.0) {    pred = 0.0F;
          } else {    pred = 1.0F;    }
        }
      } else {
        // A data[10] other than 1 is decided by data[11] alone; when data[10] equals 1, data[80],
        // data[82] and an equality test on data[8] decide.
        if(data[10] != 1.0) {
          if(data[11] < 9.0) {    pred = 1.0F;
          } else {    pred = 0.0F;    }
        } else {
          if(data[80] < 0.5) {
            if(data[82] < 0.5) {
              if(data[8] != 5.0) {    pred = 0.0F;
              } else {    pred = 1.0F;    }
            } else {    pred = 1.0F;    }
          } else {    pred = 1.0F;    }
        }
      }
    } else {    pred = 0.0F;    }
    return pred;
  }
}
