/*
 * Scores one feature row with a single fixed decision tree that returns 0, 1 or 0.42857143; score0
 * only reads data and three GRPSPLIT sets.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_84_class_18 {
  static final double score0(double[] data) {
    // A NaN data[25] takes the second branch. Example: data[25]=0.5 leaves only the data[48] test
    // against GRPSPLIT2, while data[25]=0.05 with data[1]=5000 and data[39]=70 returns 1.
    double pred = (data[25] < 0.0913086086511612 /* C26 */ ?
      (data[1] < 4347.0 /* C2 */ ?
        (data[80] < 0.5 /* C81 */ ?
          (data[82] < 0.5 /* C83 */ ?
            0 :
            (GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[31]) /* C32 */ ?
              0.42857143F  :
              0
          )
        ) :
              1
          ) :
        (data[39] < 65.5 /* C40 */ ?
          (GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]) /* C48 */ ?
            1 :
            0
          ) :
              1
          )
        ) :
          (GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[48]) /* C49 */ ?
            1 :
            0
        )
    );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{1,0,0,0};
  public static final byte[] GRPSPLIT1 = new byte[]{0,16,0,0};
  public static final byte[] GRPSPLIT2 = new byte[]{8,8,0,0};
}
