/*
 * Returns 1.0 only when data[29] is not below about 0.999, data[27] is not below about 0.927 and
 * data[50] is below 0.5; every other row gives 0.0. Because a NaN fails each less-than test, a NaN
 * in data[29] or data[27] counts as passing.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_91_class_9 {
  static final double score0(double[] data) {
    double pred;
      if (data[29] < 0.9990235567092896D) {
          pred = 0.0F;
      } else {
          if (data[27] < 0.9267579317092896D) {
              pred = 0.0F;
          } else {
              if (data[50] < 0.5D) {
                  pred = 1.0F;
              } else {
                  pred = 0.0F;
              }
          }
      }
    return pred;
  }
}
