/*
 * Returns 1, 0.75 or 0 using numeric tests only; any row with d[16] at or above about 0.00098, or
 * NaN, gets 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_15_class_6 {
  static final double score0(double[] d) {
      double pred;
      if (d[16] < 0.0009765626164153218) {
          if (d[23] < 0.9355469942092896) {
              pred = (float) 0;
          } else {
              if (d[66] < 0.5) {
                  if (d[11] < 9.5) {
                      pred = (float) 0;
                  } else {
                      // With d[66] below 0.5, only a d[11] from 9.5 up to 18 gives 0.75.
                      if (d[11] < 18.0) {
                          pred = (float) 0.75;
                      } else {
                          pred = (float) 0;
                      }
                  }
              } else {
                  pred = (float) 1;
              }
          }
      } else {
          pred = (float) 0;
      }
      return pred;
  }
}
