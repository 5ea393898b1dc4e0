/*
 * Scores one feature row with a three-test decision tree that returns 1 only when data[11] is
 * exactly 8, data[27] is not below 0.4082031846046448, and data[47] is in GRPSPLIT0, read at bit
 * offset 21.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_84_class_19 {
  static final double score0(double[] data) {
    double pred = (data[11] != 8.0 /* C12 */ ?
      0 :
      (data[27] < 0.4082031846046448 /* C28 */ ?
        0 :
        (GenModel.bitSetContains(GRPSPLIT0, 21, (int) data[47]) /* C48 */ ?
          1 :
          0
      )
    )
    );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{1,0,16};
}
