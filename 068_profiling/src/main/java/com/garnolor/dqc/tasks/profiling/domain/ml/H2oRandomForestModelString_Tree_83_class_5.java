/*
 * Scores one feature row with a single fixed decision tree; score0 only reads data and returns
 * leaf 0 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_83_class_5 {
  static final double score0(double[] data) {
    // Example: data[0]=300, data[8]=20 and data[1]=500 return 1. The data[6] != 16.0 test is
    // exact, so only a value of exactly 16 reaches the data[28] check, and NaN counts as unequal.
    double pred = (data[0] < 601.5 /* C1 */ ?
      (data[8] < 13.0 /* C9 */ ?
        0 :
        (data[1] < 443.5 /* C2 */ ?
          (GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) /* C48 */ ?
            1 :
            0
          ) :
          (data[1] < 475.5 /* C2 */ ?
            0 :
            1
        )
      )
    ) :
      (data[30] < 0.9980469942092896 /* C31 */ ?
        0 :
        (data[7] < 1.0541245937347412 /* C8 */ ?
          (data[6] < 9.5 /* C7 */ ?
            0 :
            (data[64] < 0.5 /* C65 */ ?
              (data[6] != 16.0 /* C7 */ ?
                0 :
                (data[28] < 0.5000000596046448 /* C29 */ ?
                  1 :
                  0
                )
              ) :
                1
            )
          ) :
            0
        )
      )
    );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{0,4,0,0};
}
