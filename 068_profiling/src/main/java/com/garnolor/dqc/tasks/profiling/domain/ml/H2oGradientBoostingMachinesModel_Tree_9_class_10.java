/*
 * Evaluates one decision tree over d and returns the leaf value; four bitsets hold category sets,
 * GRPSPLIT0 and GRPSPLIT2 tested on d[47], GRPSPLIT1 and GRPSPLIT3 on d[31].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_9_class_10 {
  static final double score0(double[] d) {
    // When d[8] is 10, d[2] alone decides, so for example a d[2] of 300 scores 0.16273287.
    double pred = (d[8] != 10.0f ?(d[26] < 0.1845703423023224f ?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int) d[47]) ?(d[50] < 0.5f ?-0.099067055f :-0.096477374f) :(!GenModel.bitSetContains(GRPSPLIT1, 1, (int) d[31]) ?(!GenModel.bitSetContains(GRPSPLIT2, 0, (int) d[47]) ?-0.09739503f :-0.09695224f) :(!GenModel.bitSetContains(GRPSPLIT3, 0, (int) d[31]) ?-0.0964796f :-0.09628705f))) :(d[1] < 443.5f ?0.10102776f :(d[4] < 973.5f ?-0.09708618f :(d[9] < 82.0f ?-0.09659387f :-0.096425824f)))) :(d[2] < 348.5f ?0.16273287f :-0.09775794f));
    return pred;
  }

  // bitsets for categorical group splits
  public static final byte[] GRPSPLIT0 = {
      63,      127,      -25,      -1,      -1,      31,      
  };
  /**
   * GRPSPLIT1 is looked up with offset 1, so a d[31] code of n reads bit n-1.
   */
  public static final byte[] GRPSPLIT1 = {
      -1,      -17,      -1,      -10,      -2,      -1,      -2,      -1,      
      -1,      -2,      3,      
  };
  public static final byte[] GRPSPLIT2 = {
      -1,      -1,      -65,      126,      -2,      31,      
  };
  public static final byte[] GRPSPLIT3 = {
      53,      -24,      32,      -110,      15,      -124,      15,      74,      
      -114,      27,      2,      
  };
}
