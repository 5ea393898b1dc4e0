/*
 * Scores one feature row with a single fixed decision tree that returns 0 or 1; score0 only reads
 * data and GRPSPLIT0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_84_class_10 {
  static final double score0(double[] data) {
    // A row whose data[11] is exactly 10 checks only data[1] and data[30]: data[1]=100 with
    // data[30]=0.7 returns 1. Otherwise, data[11] below 9.5 with data[1] of at least 222.5 returns
    // 0. With data[11]=12 and data[1]=300, data[16]=0.005 and data[2]=100 return 1.
    double pred = (data[11] != 10.0 /* C12 */ ?
      (data[1] < 222.5 /* C2 */ ?
        (data[6] < 37.5 /* C7 */ ?
          (data[37] < 157.5 /* C38 */ ?
            0 :
            (GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]) /* C49 */ ?
              (data[25] < 0.1250000149011612 /* C26 */ ?
                1 :
                0
            ) :
              0
          )
        ) :
            (data[10] < 2.0 /* C11 */ ?
              (data[23] < 0.6718751192092896 /* C24 */ ?
                1 :
                0
            ) :
                0
            )
        ) :
        (data[11] < 9.5 /* C12 */ ?
          0 :
          (data[16] < 0.007812500931322575 /* C17 */ ?
            (data[2] < 446.5 /* C3 */ ?
              (data[16] < 0.0036621098406612873 /* C17 */ ?
                0 :
                1
            ) :
                0
            ) :
              0
          )
        )
      ) :
        (data[1] < 277.5 /* C2 */ ?
          (data[30] < 0.5976563096046448 /* C31 */ ?
            0 :
            1
          ) :
            0
        )
    );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{1,0,0,0};
}
