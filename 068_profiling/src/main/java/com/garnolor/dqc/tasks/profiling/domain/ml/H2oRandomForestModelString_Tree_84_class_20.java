/*
 * Scores one feature row with a small decision tree that returns 0 or 1. A data[32] in GRPSPLIT0,
 * read at bit offset 15, returns 1 at once.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_84_class_20 {
  static final double score0(double[] data) {
    // Otherwise, data[10] must be exactly 2 for any path to reach 1.
    double pred = (GenModel.bitSetContains(GRPSPLIT0, 15, (int) data[32]) /* C33 */?
        1 :
      (data[10] != 2.0 /* C11 */ ?
        0 :
        (data[22] < 0.0006798853282816708 /* C23 */ ?
          0 :
          (GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[48]) /* C49 */ ?
            1 :
            0
        )
      )
    )
    );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{31,-42,97,108,127,-23,-19,-3};
  public static final byte[] GRPSPLIT1 = new byte[]{1,0,0,0};
}
