/*
 * Scores one feature row with a three-test decision tree that returns 1 only when none of data[0],
 * data[8] and data[29] is below its threshold.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_83_class_9 {
  static final double score0(double[] data) {
    double pred = (data[0] < 601.5 /* C1 */ ?
      0 :
      (data[8] < 17.0 /* C9 */ ?
        0 :
        (data[29] < 0.6914063692092896 /* C30 */ ?
          0 :
          1
      )
    )
    );
    return pred;
  }
}
