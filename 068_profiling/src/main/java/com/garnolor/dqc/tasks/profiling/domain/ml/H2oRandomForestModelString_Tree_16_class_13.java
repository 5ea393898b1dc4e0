/*
 * Returns 1 in two cases: d[2] of at least 851.5 with d[1] below 934.5 and d[11] exactly 17, or
 * d[1] from 934.5 up to 942.5 with d[9] below 22.5. Everything else gives 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_16_class_13 {
  static final double score0(double[] d) {
      double pred;
      if (d[2] < 851.5) {
          pred = (float) 0;
      } else {
          if (d[1] < 942.5) {
              if (d[1] < 934.5) {
                  if (d[11] != 17.0) {
                      pred = (float) 0;
                  } else {
                      pred = (float) 1;
                  }
              } else {
                  if (d[9] < 22.5) {
                      pred = (float) 1;
                  } else {
                      pred = (float) 0;
                  }
              }
          } else {
              pred = (float) 0;
          }
      }
      return pred;
  }
}
