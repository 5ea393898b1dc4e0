/*
 * Returns 1.0 only when data[11] equals exactly 17, data[30] is below 0.8291017 and data[23] is
 * below 0.50000006; otherwise it returns 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_80_class_13 {
  static final double score0(double[] data) {
    double pred = (
      data[11] != 17.0F ?
        (
          0.0F
        )
        :
        (
          data[30] < 0.8291017F ?
            (
              data[23] < 0.50000006F ?
                (
                  1.0F
                )
                :
                (
                  0.0F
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
