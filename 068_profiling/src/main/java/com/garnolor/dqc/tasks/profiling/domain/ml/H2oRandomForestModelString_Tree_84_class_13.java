/*
 * Scores one feature row with a three-test decision tree that returns 1 only when data[11] is
 * exactly 17 and neither data[27] nor data[16] is below its threshold.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_84_class_13 {
  static final double score0(double[] data) {
    double pred = (data[11] != 17.0 /* C12 */ ?
      0 :
      (data[27] < 0.9599610567092896 /* C28 */ ?
        0 :
        (data[16] < 0.0273437537252903 /* C17 */ ?
          0 :
          1
      )
    )
    );
    return pred;
  }
}
