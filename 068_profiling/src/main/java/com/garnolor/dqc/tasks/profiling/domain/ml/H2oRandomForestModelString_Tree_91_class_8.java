/*
 * Fixed decision tree that scores one row to 1.0 or 0.0. It reads indices up to 84, so a shorter
 * array throws ArrayIndexOutOfBoundsException.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_91_class_8 {
  static final double score0(double[] data) {
    double pred;
      if (data[84] < 0.5D) {
          if (data[8] < 5.0D) {
              if (data[12] < 1.5D) {
                  if (data[38] < 1005.5D) {
                      if (data[2] < 223.5D) {
                          // data[38] is tested twice on this path, so 1.0 here needs 126.5 <=
                          // data[38] < 1005.5 together with data[2] under 223.5; for example 500
                          // qualifies and 100 does not.
                          if (data[38] < 126.5D) {
                              pred = 0.0F;
                          } else {
                              pred = 1.0F;
                          }
                      } else {
                          pred = 0.0F;
                      }
                  } else {
                      pred = 1.0F;
                  }
              } else {
                  pred = 0.0F;
              }
          } else {
              pred = 0.0F;
          }
      } else {
          pred = 1.0F;
      }
    return pred;
  }
}
