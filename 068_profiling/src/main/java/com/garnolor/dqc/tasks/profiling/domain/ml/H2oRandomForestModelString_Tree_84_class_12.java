/*
 * Scores one feature row with a three-test decision tree that returns 1 only for data[11] not
 * below 32.5, data[1] not below 721 and data[23] below 0.5000000596046448.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_84_class_12 {
  static final double score0(double[] data) {
    double pred = (data[11] < 32.5 /* C12 */ ?
      0 :
      (data[1] < 721.0 /* C2 */ ?
        0 :
        (data[23] < 0.5000000596046448 /* C24 */ ?
          1 :
          0
      )
    )
    );
    return pred;
  }
}
