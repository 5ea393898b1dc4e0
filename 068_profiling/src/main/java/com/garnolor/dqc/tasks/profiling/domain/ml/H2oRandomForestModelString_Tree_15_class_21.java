/*
 * Walks one decision tree of numeric tests over the feature row d and returns 0, 1, 0.75 or about
 * 0.929. The root splits d[71] at 0.5. Below that, a 1 needs d[41] of at least 35 and low d[5],
 * d[43] and d[27]. Otherwise d[6] must be below 10 and d[76] below 0.5 to reach a nonzero leaf.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_15_class_21 {
  static final double score0(double[] d) {
      double pred;
      if (d[71] < 0.5) {
          if (d[41] < 35.0) {
              pred = (float) 0;
          } else {
              if (d[5] < 8.113272666931152) {
                  if (d[43] < 92.57813262939453) {
                      if (d[27] < 0.5000000596046448) {
                          pred = (float) 1;
                      } else {
                          pred = (float) 0;
                      }
                  } else {
                      pred = (float) 0;
                  }
              } else {
                  pred = (float) 0;
              }
          }
      } else {
          if (d[6] < 10.0) {
              if (d[76] < 0.5) {
                  if (d[41] < 36.5) {
                      if (d[1] < 138.5) {
                          pred = (float) 1;
                      } else {
                          // Here d[41] is below 36.5 and d[1] is at least 138.5, so a d[41] from
                          // 32 up to 36.5 gives 0.75 and one below 32 gives 0.
                          if (d[41] < 32.0) {
                              pred = (float) 0;
                          } else {
                              pred = (float) 0.75;
                          }
                      }
                  } else {
                      pred = (float) 0.9285714;
                  }
              } else {
                  pred = (float) 0;
              }
          } else {
              pred = (float) 0;
          }
      }
      return pred;
  }
}
