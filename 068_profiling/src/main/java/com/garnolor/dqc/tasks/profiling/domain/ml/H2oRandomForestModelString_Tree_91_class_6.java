/*
 * Returns 1.0 or 0.0 from a small fixed decision tree over data[29], data[21], data[4], data[65]
 * and data[5]. A row reaches 1.0 only when data[29] is below about 0.98 and data[21] is not below
 * about 0.886.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_91_class_6 {
  static final double score0(double[] data) {
    double pred;
      if (data[29] < 0.9804688692092896D) {
          if (data[21] < 0.8857423067092896D) {
              pred = 0.0F;
          } else {
              if (data[4] < 3215.0D) {
                  if (data[65] < 0.5D) {
                      if (data[5] < 29.45309066772461D) {
                          pred = 1.0F;
                      } else {
                          pred = 0.0F;
                      }
                  } else {
                      pred = 1.0F;
                  }
              } else {
                  pred = 1.0F;
              }
          }
      } else {
          pred = 0.0F;
      }
    return pred;
  }
}
