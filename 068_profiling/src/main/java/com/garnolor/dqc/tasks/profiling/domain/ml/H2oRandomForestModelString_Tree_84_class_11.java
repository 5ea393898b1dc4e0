/*
 * Scores one feature row with a small decision tree. Only a data[11] of exactly 9 can reach the
 * 0.95F leaf, which widens to about 0.949999988.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_84_class_11 {
  static final double score0(double[] data) {
    double pred = (data[11] != 9.0 /* C12 */ ?
      (data[1] < 997.5 /* C2 */ ?
        0 :
        (data[6] < 13.5 /* C7 */ ?
          (data[23] < 0.5039063096046448 /* C24 */ ?
            0 :
            1
        ) :
            0
        )
      ) :
      (data[28] < 0.6005859971046448 /* C29 */ ?
        0 :
        0.95F 
    )
    );
    return pred;
  }
}
