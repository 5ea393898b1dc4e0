/*
 * Scores one feature row with a single fixed decision tree whose leaves are 0, 1 and the fractions
 * 0.8 and 0.95454544.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_83_class_7 {
  static final double score0(double[] data) {
    // The fractional leaves are float literals widened to double, so 0.8F returns about
    // 0.800000011920929, not exactly 0.8. Any data[67] of 0.5 or more, or NaN, returns the
    // 0.95454544 leaf.
    double pred = (data[67] < 0.5 /* C68 */ ?
      (GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]) /* C49 */ ?
          1 :
        (data[29] < 0.003906250465661287 /* C30 */ ?
          (data[6] < 17.5 /* C7 */ ?
            (GenModel.bitSetContains(GRPSPLIT1, 32, (int) data[47]) /* C48 */ ?
              1 :
              (data[6] != 15.0 /* C7 */ ?
                (data[37] < 999.5 /* C38 */ ?
                  (data[23] < 0.9000000953674316 /* C24 */ ?
                    0 :
                    (data[38] < 37.5 /* C39 */ ?
                      0.8F  :
                      0
                  )
                ) :
                  0
              ) :
                (data[30] < 0.42500004172325134 /* C31 */ ?
                  1 :
                  0
              )
            )
          ) :
            0
        ) :
            0
      )
    ) :
      0.95454544F 
    );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{0,0,64,0};
  /**
   * The data[47] test reads this set with bit offset 32.
   */
  public static final byte[] GRPSPLIT1 = new byte[]{1};
}
