/*
 * Returns a leaf value from a fixed decision tree whose root compares data[39] with 108.0,
 * followed by set tests on data[49], data[48] and data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_60_class_18 {
  static final double score0(double[] data) {
    // Example: data[39]=150 with data[8]=6.0 gives 0.082045496, and with data[8]=4.0 gives
    // -0.095679566. Below 108.0, a data[49] code in GRPSPLIT0 returns 0.095667794 at once.
    double pred = ((double) ((data[(39)] < 108.0 )  ? (!(GenModel.bitSetContains(GRPSPLIT0, 2, (int) data[(49)])) ? (!(GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[(48)])) ? -0.095702715F  : (!(GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[(47)])) ? (!(GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[(47)])) ? -0.09566517F  : -0.09565539F ) : 0.087111525F )) : 0.095667794F ) : ((data[(8)] < 5.0 )  ? -0.095679566F  : 0.082045496F ) ));
    return pred;
  }
  /**
   * Passed with offset 2, so data[49]'s truncated code is reduced by 2 before lookup.
   */
  public static final byte GRPSPLIT0[] = { (byte) 145 , (byte) 2 , (byte) 0 , (byte) 72  };
  public static final byte GRPSPLIT1[] = { (byte) 237 , (byte) 239 , (byte) 255 , (byte) 254 , (byte) 1  };
  public static final byte GRPSPLIT2[] = { (byte) 1 , (byte) 11 , (byte) 80 , (byte) 0 , (byte) 157 , (byte) 12  };
  public static final byte GRPSPLIT3[] = { (byte) 127 , (byte) 247 , (byte) 253 , (byte) 254 , (byte) 255 , (byte) 31  };
}
