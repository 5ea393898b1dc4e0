/*
 * Scores one feature row with a single fixed decision tree whose leaves are 0, 1 and the fractions
 * 0.6666667 and 0.3548387; score0 only reads data and GRPSPLIT0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_84_class_1 {
  static final double score0(double[] data) {
    // Any data[42] of 99.91606140136719 or more, or NaN, returns 0.3548387 at once. GRPSPLIT0 is
    // tested with negation, so data[47] values in the set take the data[25] path.
    double pred = (data[42] < 99.91606140136719 /* C43 */ ?
      (data[27] < 0.9980469942092896 /* C28 */ ?
        0 :
        (data[54] < 0.5 /* C55 */ ?
          (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) /* C48 */ ?
            (data[12] < 1.5 /* C13 */ ?
              (data[3] < 153.0 /* C4 */ ?
                0 :
                (data[30] < 0.9250000715255737 /* C31 */ ?
                  0 :
                  (data[28] < 0.5000000596046448 /* C29 */ ?
                    0.6666667F  :
                    0
                )
              )
            ) :
                0
            ) :
            (data[25] < 0.4218750596046448 /* C26 */ ?
              0 :
              (data[2] < 2679.0 /* C3 */ ?
                1 :
                0
            )
          )
        ) :
            1
        )
    ) :
      0.3548387F 
    );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{0,0,2,0};
}
