/*
 * Scores one feature row with a single fixed decision tree that returns 0 or 1; score0 only reads
 * data and the GRPSPLIT0 set.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_83_class_6 {
  static final double score0(double[] data) {
    // Most leaves are 0. Example: data[0]=5000 with data[1]=6000, data[30]=0.1 and data[37]=100
    // returns 1, while data[1]=4000 returns 0 at once. A NaN data[0] takes the second branch.
    double pred = (data[0] < 4040.5 /* C1 */ ?
      (data[65] < 0.5 /* C66 */ ?
        (data[29] < 0.003906250465661287 /* C30 */ ?
          (data[30] < 0.2031250298023224 /* C31 */ ?
            (data[11] < 15.5 /* C12 */ ?
              (GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[44]) /* C45 */ ?
                (data[27] < 0.30000004172325134 /* C28 */ ?
                  0 :
                  (data[27] < 0.7550000548362732 /* C28 */ ?
                    1 :
                    0
                )
              ) :
                0
            ) :
              0
          ) :
            0
        ) :
          0
      ) :
        1
    ) :
      (data[1] < 4983.5 /* C2 */ ?
        0 :
        (data[30] < 0.4003906846046448 /* C31 */ ?
          (data[37] < 6165.5 /* C38 */ ?
              1 :
              0
          ) :
            0
        )
      )
    );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{1,0,0,0};
}
