/*
 * Returns 1.0 only on one path: data[30] not below about 0.999, data[6] in [7, 11), data[38] below
 * 1.5 and data[1] not below 443.5. Every other row scores 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_92_class_1 {
  static final double score0(double[] data) {
    double pred;
      if (data[30] < 0.9990235567092896D) {
          pred = 0.0F;
      } else {
          if (data[6] < 11.0D) {
              if (data[38] < 1.5D) {
                  if (data[6] < 7.0D) {
                      pred = 0.0F;
                  } else {
                      if (data[1] < 443.5D) {
                          pred = 0.0F;
                      } else {
                          pred = 1.0F;
                      }
                  }
              } else {
                  pred = 0.0F;
              }
          } else {
              pred = 0.0F;
          }
      }
    return pred;
  }
}
