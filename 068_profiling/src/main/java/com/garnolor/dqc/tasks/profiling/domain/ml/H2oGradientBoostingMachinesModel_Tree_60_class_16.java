/*
 * Returns a leaf value from a fixed decision tree that first checks whether data[6] equals 3.0,
 * then splits on data[5] at 4.5566.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_60_class_16 {
  static final double score0(double[] data) {
    // Example: data[6]=3.0 returns 0.0900121. With data[5] below 4.5566 and data[43] at least
    // 88.337, the result is 0.09573038. The right subtree reads data[42] and then data[47].
    double pred = ((double) ((data[(6)] != 3.0 )  ? ((data[(5)] < 4.556636333465576 )  ? ((data[(43)] < 88.33705139160156 )  ? (!(GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[(31)])) ? (!(GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[(31)])) ? -0.09565341F  : -0.09565289F ) : 0.06480793F ) : 0.09573038F ) : ((data[(42)] < 98.89666748046875)  ? (!(GenModel.bitSetContains(GRPSPLIT2, 6, (int) data[(47)])) ? (!(GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[(47)])) ? -0.09572505F  : -0.095655546F ) : 0.09166819F ) : -0.09569231F )) : 0.0900121F ));
    return pred;
  }
  public static final byte GRPSPLIT0[] = { (byte) 255 , (byte) 239 , (byte) 159 , (byte) 255 , (byte) 215 , (byte) 251 , (byte) 127 , (byte) 191 , (byte) 247 , (byte) 255 , (byte) 3  };
  public static final byte GRPSPLIT1[] = { (byte) 255 , (byte) 247 , (byte) 255 , (byte) 255 , (byte) 239 , (byte) 255 , (byte) 191 , (byte) 223 , (byte) 251 , (byte) 255 , (byte) 1  };
  /**
   * Passed with offset 6, so 6 is subtracted from data[47]'s truncated code before its bit is
   * tested.
   */
  public static final byte GRPSPLIT2[] = { (byte) 39 , (byte) 32 , (byte) 2 , (byte) 12 , (byte) 8  };
  public static final byte GRPSPLIT3[] = { (byte) 255 , (byte) 255 , (byte) 253 , (byte) 255 , (byte) 255 , (byte) 7  };
}
