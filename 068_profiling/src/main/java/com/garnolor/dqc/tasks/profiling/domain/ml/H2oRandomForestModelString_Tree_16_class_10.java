/*
 * Returns 1 or 0 using numeric tests only; d[28] must be at least about 0.99 and d[1] must lie
 * from 105 up to 277.5 before a 1 can be reached.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_16_class_10 {
  static final double score0(double[] d) {
      double pred;
      if (d[28] < 0.9902344942092896) {
          pred = (float) 0;
      } else {
          if (d[1] < 277.5) {
              if (d[1] < 105.0) {
                  pred = (float) 0;
              } else {
                  if (d[29] < 0.01953125186264515) {
                      if (d[38] < 3.5) {
                          // With d[38] below 3.5, a d[5] below about 23.8 gives 1; a larger d[5]
                          // gives 1 only when d[6] is at least 34.5.
                          if (d[5] < 23.80187225341797) {
                              pred = (float) 1;
                          } else {
                              if (d[6] < 34.5) {
                                  pred = (float) 0;
                              } else {
                                  pred = (float) 1;
                              }
                          }
                      } else {
                          pred = (float) 0;
                      }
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
