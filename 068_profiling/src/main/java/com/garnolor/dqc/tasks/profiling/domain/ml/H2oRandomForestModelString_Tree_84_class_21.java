/*
 * Scores one feature row with a single fixed decision tree that returns 0, 1 or 0.6666667; score0
 * only reads data.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_84_class_21 {
  static final double score0(double[] data) {
    // A data[11] of exactly 3 goes to the data[39] side. Example: data[11]=3, data[39]=50 and
    // data[37]=50 return 1. data[11]=4 with data[1]=2000 and data[75]=1 also returns 1.
    double pred = (data[11] != 3.0 /* C12 */ ?
      (data[1] < 1579.0 /* C2 */ ?
        (data[6] < 5.5 /* C7 */ ?
          (data[71] < 0.5 /* C72 */ ?
            0 :
            1
        ) :
            0
        ) :
      (data[11] < 5.5 /* C12 */ ?
        (data[75] < 0.5 /* C76 */ ?
          0 :
          1
      ) :
      0
    )
    ) :
      (data[39] < 41.0 /* C40 */ ?
        (data[25] < 0.003906250465661287 /* C26 */ ?
          (data[29] < 0.5000000596046448 /* C30 */ ?
            0 :
            (data[5] < 5.869155406951904 /* C6 */ ?
              0 :
              (data[38] < 4749.0 /* C39 */ ?
                (data[39] < 18.0 /* C40 */ ?
                  0 :
                  1
              ) :
                  0
              )
            )
          ) :
            0
      ) :
      (data[37] < 79.5 /* C38 */ ?
        1 :
        (data[56] < 0.5 /* C57 */ ?
          (data[41] < 17.5 /* C42 */ ?
          0.6666667F  :
          0
          ) :
          0
        )
      )
    )
    );
    return pred;
  }
}
