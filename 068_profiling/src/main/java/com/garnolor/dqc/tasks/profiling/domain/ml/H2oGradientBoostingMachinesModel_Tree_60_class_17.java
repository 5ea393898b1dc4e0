/*
 * Returns a leaf value from a fixed decision tree whose root compares data[1] with 111.5. Small
 * data[1] values lead to set tests on data[31] and data[32]. Larger ones lead to a test on
 * data[43], followed by three set tests on data[47] and a data[37] threshold.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_60_class_17 {
  static final double score0(double[] data) {
    // Example: data[1]=105 returns 0.050092198, because it is not below 99.5. data[1]=200 with
    // data[43]=100 returns -0.07487689. A data[47] code outside GRPSPLIT3 but inside GRPSPLIT4
    // returns exactly 0.0F.
    double pred = ((double) ((data[(1)] < 111.5 )  ? ((data[(1)] < 99.5 )  ? (!(GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[(31)])) ? -0.09568973F  : (!(GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[(32)])) ? -0.09565259F  : (!(GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[(31)])) ? -0.09565229F  : -0.095652334F ))) : 0.050092198F ) : ((data[(43)] < 99.90235137939453)  ? (!(GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[(47)])) ? (!(GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[(47)])) ? (!(GenModel.bitSetContains(GRPSPLIT5, 0, (int) data[(47)])) ? -0.052858897F  : -0.095653586F ) : 0.0F ) : ((data[(37)] < 864.5 )  ? -0.09565288F  : 0.09078639F )) : -0.07487689F ) ));
    return pred;
  }
  public static final byte GRPSPLIT0[] = { (byte) 185 , (byte) 228 , (byte) 231 , (byte) 246 , (byte) 250 , (byte) 255 , (byte) 254 , (byte) 254 , (byte) 255 , (byte) 255 , (byte) 3  };
  public static final byte GRPSPLIT1[] = { (byte) 123 , (byte) 125 , (byte) 246 , (byte) 240 , (byte) 223 , (byte) 109 , (byte) 241 , (byte) 63 , (byte) 31 , (byte) 107 , (byte) 15  };
  public static final byte GRPSPLIT2[] = { (byte) 255 , (byte) 127 , (byte) 255 , (byte) 236 , (byte) 27 , (byte) 248 , (byte) 255 , (byte) 117 , (byte) 253 , (byte) 166  };
  /**
   * GRPSPLIT3, GRPSPLIT4 and GRPSPLIT5 are tried in that order on the same data[47] code;
   * reordering the tests would change results.
   */
  public static final byte GRPSPLIT3[] = { (byte) 18 , (byte) 32 , (byte) 3 , (byte) 0  };
  public static final byte GRPSPLIT4[] = { (byte) 18 , (byte) 32 , (byte) 2 , (byte) 0  };
  public static final byte GRPSPLIT5[] = { (byte) 8 , (byte) 16 , (byte) 1 , (byte) 0  };
}
