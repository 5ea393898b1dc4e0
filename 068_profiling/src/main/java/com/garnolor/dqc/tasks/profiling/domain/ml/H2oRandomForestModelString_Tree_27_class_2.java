/*
 * Evaluates one tree split at data[4] 569.5 and then at data[1] 3018. Its branches combine
 * thresholds with six category sets over data[31], data[32], data[47] and data[48], and return
 * 0.0, 1.0 or 0.04761905.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_27_class_2 {
  static final double score0(double[] data) {
    // Worked case: data[4] 600 and data[1] 4000 reach the final data[27] test, so data[27] 0.3
    // gives 1.0; a NaN data[4] fails the first test and takes the same right-hand side. Rows in
    // GRPSPLIT3 skip the long chain and score 0.04761905 or 1.0 by data[56].
    double pred = (data[4] <  569.5 ?(data[30] <  0.008789063431322575 ?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48])?(data[4] <  309.0 ?(data[25] <  0.0468750074505806 ? 0.0f :(data[1] <  223.0 ? 0.0f : 1.0f )):(data[25] <  0.0468750074505806 ? 0.0f : 1.0f )): (GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])?1.0f: 0.0f )): 0.0f ):(data[1] <  3018.0 ?(GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[32])?(!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[47])?(data[29] <  0.9843751192092896 ? 0.0f :(GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[31])?(data[22] <  0.00158227863721549510 ?(data[0] <  3443.5 ?(data[29] <  0.9992188811302185 ?(GenModel.bitSetContains(GRPSPLIT5, 0, (int) data[47])?1.0f: 0.0f ): 0.0f ): 0.0f ):(data[82] <  0.5 ? 1.0f : 0.0f )): 0.0f )):(data[56] <  0.5 ? 0.04761905f : 1.0f )): 0.0f ):(data[27] <  0.4707031846046448 ? 1.0f : 0.0f )));
    return pred;
  }
  /**
   * Each set is looked up with the (int)-truncated feature value from bit offset 0, and GRPSPLIT0
   * and GRPSPLIT3 are used negated.
   */
  public static final byte[] GRPSPLIT0 = new byte[] {0,64,4,0,};
  public static final byte[] GRPSPLIT1 = new byte[] {0,0,64,-127,};
  public static final byte[] GRPSPLIT2 = new byte[] {1,0,0,0,};
  public static final byte[] GRPSPLIT3 = new byte[] {0,0,0,1,};
  public static final byte[] GRPSPLIT4 = new byte[] {1,0,0,0,};
  public static final byte[] GRPSPLIT5 = new byte[] {1,0,0,0,};
}
