/*
 * Returns about 0.913 only when data[9] lies in [37.5, 48.5), data[6] is not below 39 and data[5]
 * is below about 40.12. For example, data[9] = 40, data[6] = 50 and data[5] = 30 qualify; any
 * other row gives 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_92_class_12 {
  static final double score0(double[] data) {
    double pred;
      if (data[9] < 37.5D) {
          pred = 0.0F;
      } else {
          if (data[6] < 39.0D) {
              pred = 0.0F;
          } else {
              if (data[5] < 40.12300109863281D) {
                  if (data[9] < 48.5D) {
                      pred = 0.9130435F;
                  } else {
                      pred = 0.0F;
                  }
              } else {
                  pred = 0.0F;
              }
          }
      }
    return pred;
  }
}
