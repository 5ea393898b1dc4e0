/*
 * Returns 1.0 only when data[7] is at least 3.3189273, data[11] is below 20 and data[8] is at
 * least 11.5; otherwise it returns 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_7_class_9 {
  static final double score0(double[] data) {
    double pred = (
      data[7] < 3.3189273F ?
        (
          0.0F
        )
        :
        (
          data[11] < 20.0F ?
            (
              data[8] < 11.5F ?
                (
                  0.0F
                )
                :
                (
                  1.0F
                )
            )
            :
            (
              0.0F
            )
        )
    );
    return pred;
  }
}
