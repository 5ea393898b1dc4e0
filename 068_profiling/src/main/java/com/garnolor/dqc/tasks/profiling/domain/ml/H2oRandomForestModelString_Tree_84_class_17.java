/*
 * Scores one feature row with a single fixed decision tree that returns 0 or 1. score0 only reads
 * data and four GRPSPLIT sets, three of which are tested on data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_84_class_17 {
  static final double score0(double[] data) {
    // GRPSPLIT0 is tested with negation, so a data[47] value in it returns 1 directly. Example:
    // data[25]=0.5, data[77]=0, data[47] outside GRPSPLIT0 and data[27]=0.5 return 0. A data[25]
    // of 0.995 leaves only the two set tests, and data[8] must be exactly 9 to reach the data[0]
    // test.
    double pred = (data[25] < 0.9931641817092896 /* C26 */ ?
      (data[77] < 0.5 /* C78 */ ?
        (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) /* C48 */ ?
          (data[27] < 0.9882813692092896 /* C28 */ ?
            0 :
            (data[82] < 0.5 /* C83 */ ?
              (data[7] < 1.0019402503967285 /* C8 */ ?
                (data[8] < 15.5 /* C9 */ ?
                  (GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]) /* C48 */ ?
                    (data[8] != 9.0 /* C9 */ ?
                      0 :
                      (data[0] < 595.5 /* C1 */ ?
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
            )
          ) :
            1
      ) :
        1
    ) :
      (GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[48]) /* C49 */ ?
        (GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[47]) /* C48 */ ?
            1 :
            0
        ) :
            0
        )
    );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{2,8,0,0};
  public static final byte[] GRPSPLIT1 = new byte[]{1,0,0,0};
  public static final byte[] GRPSPLIT2 = new byte[]{1,1,0,0};
  public static final byte[] GRPSPLIT3 = new byte[]{36,64,6,0};
}
