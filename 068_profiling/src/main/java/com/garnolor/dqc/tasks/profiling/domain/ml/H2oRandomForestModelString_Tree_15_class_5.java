/*
 * Returns 1 when d[62] is 0.5 or more, or NaN. Otherwise a 1 needs d[9] of at least 17.5, d[30] of
 * at least about 0.996 and d[10] below 1.5, and every other path gives 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_15_class_5 {
  static final double score0(double[] d) {
      double pred;
      if (d[62] < 0.5) {
          if (d[9] < 17.5) {
              pred = (float) 0;
          } else {
              if (d[30] < 0.9960938692092896) {
                  pred = (float) 0;
              } else {
                  if (d[10] < 1.5) {
                      pred = (float) 1;
                  } else {
                      pred = (float) 0;
                  }
              }
          }
      } else {
          pred = (float) 1;
      }
      return pred;
  }
}
