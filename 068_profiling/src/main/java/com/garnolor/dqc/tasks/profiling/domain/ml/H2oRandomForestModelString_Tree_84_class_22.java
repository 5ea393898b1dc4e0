/*
 * Scores one feature row with a small decision tree. Any data[11] of 39.5 or more, or NaN, returns
 * 0.92F, which widens to a double slightly above 0.92.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_84_class_22 {
  static final double score0(double[] data) {
    double pred = (data[11] < 39.5 /* C12 */ ?
      (data[1] < 1191.0 /* C2 */ ?
        (data[5] < 43.67963790893555 /* C6 */ ?
          0 :
          (data[27] < 0.9843751192092896 /* C28 */ ?
            1 :
            0
        )
      ) :
        (data[11] < 17.5 /* C12 */ ?
          0 :
          1
      )
    ) :
      0.92F 
    );
    return pred;
  }
}
