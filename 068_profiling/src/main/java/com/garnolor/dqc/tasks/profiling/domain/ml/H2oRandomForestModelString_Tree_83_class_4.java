/*
 * Scores one feature row with a single fixed decision tree and returns leaf 0 or 1. score0 only
 * reads data and the GRPSPLIT arrays, so calls share no state. Each category test asks
 * GenModel.bitSetContains whether the row value, cast to int, is in one of those sets.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_83_class_4 {
  static final double score0(double[] data) {
    // NaN fails every < test, so it always takes the second branch. Example: data[82]=1 with
    // data[2]=50 returns 1, and with data[2]=70 returns 0.
    double pred = (data[82] < 0.5 /* C83 */ ?
      (data[58] < 0.5 /* C59 */ ?
        (data[8] < 5.5 /* C9 */ ?
          (GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[32]) /* C33 */ ?
            (data[37] < 157.5 /* C38 */ ?
              (data[83] < 0.5 /* C84 */ ?
                (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[48]) /* C49 */ ?
                  (GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47]) /* C48 */ ?
                    (data[6] < 4.5 /* C7 */ ?
                      (data[42] < 92.9385986328125 /* C43 */ ?
                        1 :
                        0
                    ) :
                      0
                  ) :
                    0
                ) :
                  1
              ) :
                (data[30] < 0.5000000596046448 /* C31 */ ?
                  1 :
                  0
              )
            ) :
              0
          ) :
            0
        ) :
          (GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[47]) /* C48 */ ?
            (GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[31]) /* C32 */ ?
              1 :
              0
          ) :
            0
        )
      ) :
        1
    ) :
      (data[2] < 69.5 /* C3 */ ?
        1 :
        0
    )
    );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{1,0,0,0};
  /**
   * This set is tested with negation, so a data[48] value in it yields 1.
   */
  public static final byte[] GRPSPLIT1 = new byte[]{0,32,0,0};
  public static final byte[] GRPSPLIT2 = new byte[]{1,0,0,0};
  public static final byte[] GRPSPLIT3 = new byte[]{0,0,0,1};
  public static final byte[] GRPSPLIT4 = new byte[]{0,0,0,2};
}
