/*
 * Returns 1 only for d[4] of at least 569.5, d[7] of at least about 3.24 and d[2] below 7618;
 * every other path returns 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_15_class_9 {
  static final double score0(double[] d) {
      double pred;
      if (d[4] < 569.5) {
          pred = (float) 0;
      } else {
          if (d[7] < 3.2406506538391113) {
              pred = (float) 0;
          } else {
              if (d[2] < 7618.0) {
                  pred = (float) 1;
              } else {
                  pred = (float) 0;
              }
          }
      }
      return pred;
  }
}
