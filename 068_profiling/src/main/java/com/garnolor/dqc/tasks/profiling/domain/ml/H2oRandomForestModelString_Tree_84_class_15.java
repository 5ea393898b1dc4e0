/*
 * Scores one feature row with a single fixed decision tree that returns 0, 1 or 0.6666667; score0
 * only reads data and GRPSPLIT0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_84_class_15 {
  static final double score0(double[] data) {
    // A data[11] of exactly 7 goes to the data[39] checks. There, values below 4 or exactly 12
    // return 0, and any other value, NaN included, returns 1. Example: data[11]=7 with data[39]=5
    // returns 1.
    double pred = (data[11] != 7.0 /* C12 */ ?
      (data[10] != 2.0 /* C11 */ ?
        (data[22] < 0.010630934499204159 /* C23 */ ?
          0 :
          (GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49]) /* C50 */ ?
            1 :
            0
          )
        ) :
        (data[59] < 0.5 /* C60 */ ?
          (data[50] < 0.5 /* C51 */ ?
            (data[6] < 17.5 /* C7 */ ?
              (data[74] < 0.5 /* C75 */ ?
                (data[6] < 13.5 /* C7 */ ?
                  (data[6] < 12.0 /* C7 */ ?
                    1 :
                    (data[39] < 6.0 /* C40 */ ?
                      0.6666667F  :
                      1
                  )
                ) :
                (data[11] < 11.0 /* C12 */ ?
                  1 :
                      0
                  )
              ) :
              1
            ) :
              0
          ) :
            0
        ) :
          0
        )
      ) :
        (data[39] < 4.0 /* C40 */ ?
          0 :
          (data[39] != 12.0 /* C40 */ ?
            1 :
            0
          )
        )
    );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{2,0,0,0};
}
