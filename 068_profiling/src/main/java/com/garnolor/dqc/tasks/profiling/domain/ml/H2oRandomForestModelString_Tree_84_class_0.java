/*
 * Scores one feature row with a single fixed decision tree that returns 0 or 1; score0 only reads
 * data and GRPSPLIT0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_84_class_0 {
  static final double score0(double[] data) {
    // The root checks whether data[11] is exactly 10. On that side, the result is 0 whenever
    // data[28] is at least 0.9208985567092896 or NaN. Example: data[11]=10, data[28]=0.5 and
    // data[16]=0.1 return 1.
    double pred = (data[11] != 10.0 /* C12 */ ?
      (data[10] < 2.5 /* C11 */ ?
        (data[22] < 0.0023486949503421783 /* C23 */ ?
          (GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49]) /* C50 */ ?
            1 :
            0
        ) :
          (data[27] < 0.7382813692092896 /* C28 */ ?
            0 :
            1
        )
        ) :
        (data[11] < 21.5 /* C12 */ ?
          1 :
            (data[51] < 0.5 /* C52 */ ?
              0 :
              1
          )
        )
    ) :
      (data[28] < 0.9208985567092896 /* C29 */ ?
        (data[16] < 0.0468750037252903 /* C17 */ ?
          (data[53] < 0.5 /* C54 */ ?
            1 :
            0
        ) :
            1
        ) :
            0
    )
    );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{-128,0,5,0};
}
