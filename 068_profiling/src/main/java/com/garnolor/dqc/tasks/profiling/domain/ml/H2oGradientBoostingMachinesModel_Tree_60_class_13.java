/*
 * Returns a leaf value from a fixed decision tree that first checks whether data[6] equals exactly
 * 17.0. For any other value, including NaN, it runs a chain of set tests on data[47], data[48],
 * data[35] and data[31], mixed with numeric tests on data[5], data[2] and data[1]. When data[6] is
 * 17.0, only data[47] is read.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_60_class_13 {
  static final double score0(double[] data) {
    // Example: data[6]=17.0 returns 0.095663235 when data[47]'s code is in GRPSPLIT6, and
    // -0.09565381 otherwise. Almost every other leaf is a small negative value near -0.0957, so
    // the 17.0 case is the one branch that can give a positive result. data[5] below 15.2265
    // selects the set-test subtree, and anything else selects the data[2] and data[1] subtree.
    double pred = ((double) ((data[(6)] != 17.0 )  ? (!(GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[(47)])) ? ((!(GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[(48)])) )  ? -0.09566104F  : ((!(GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[(35)])) )  ? -0.09565428F  : -0.0956523F )) : ((data[(5)] < 15.226545333862305 )  ? ((!(GenModel.bitSetContains(GRPSPLIT3, 1, (int) data[(31)])) )  ? ((!(GenModel.bitSetContains(GRPSPLIT4, 1, (int) data[(47)])) )  ? -0.095656015F  : -0.095652975F ) : ((!(GenModel.bitSetContains(GRPSPLIT5, 0, (int) data[(31)])) )  ? -0.09565239F  : -0.09565222F )) : ((data[(2)] < 4855.5 )  ? ((data[(1)] < 924.5 )  ? -0.09565256F  : -0.09565232F ) : -0.09565417F ))) : ((!(GenModel.bitSetContains(GRPSPLIT6, 0, (int) data[(47)])) )  ? -0.09565381F  : 0.095663235F ) ));
    return pred;
  }
  public static final byte GRPSPLIT0[] = { (byte) 255 , (byte) 255 , (byte) 255 , (byte) 252 , (byte) 255 , (byte) 27  };
  public static final byte GRPSPLIT1[] = { (byte) 126 , (byte) 255 , (byte) 255 , (byte) 255  };
  public static final byte GRPSPLIT2[] = { (byte) 255 , (byte) 255 , (byte) 255 , (byte) 255 , (byte) 175 , (byte) 255 , (byte) 255 , (byte) 191 , (byte) 255 , (byte) 1  };
  public static final byte GRPSPLIT3[] = { (byte) 249 , (byte) 239 , (byte) 239 , (byte) 255 , (byte) 254 , (byte) 255 , (byte) 255 , (byte) 255 , (byte) 255 , (byte) 255 , (byte) 3  };
  public static final byte GRPSPLIT4[] = { (byte) 175 , (byte) 243 , (byte) 255 , (byte) 127 , (byte) 255 , (byte) 15  };
  public static final byte GRPSPLIT5[] = { (byte) 125 , (byte) 237 , (byte) 175 , (byte) 254 , (byte) 179 , (byte) 191 , (byte) 255 , (byte) 124 , (byte) 239 , (byte) 255 , (byte) 6  };
  /**
   * Tested with offset 0; only its first byte is nonzero, so membership is limited to the lowest
   * codes.
   */
  public static final byte GRPSPLIT6[] = { (byte) 1 , (byte) 0 , (byte) 0 , (byte) 0  };
}
