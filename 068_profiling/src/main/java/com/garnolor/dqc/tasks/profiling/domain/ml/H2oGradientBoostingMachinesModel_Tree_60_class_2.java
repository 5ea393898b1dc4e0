/*
 * Returns a leaf value from a fixed decision tree whose root checks whether data[12] equals
 * exactly 5.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_60_class_2 {
  static final double score0(double[] data) {
    // Example: data[12]=5.0 with data[30]=0.5 gives 0.07788874, and with data[30]=0.9 gives
    // -0.09565256. For other data[12] values, a data[47] code in GRPSPLIT0 returns 0.09530119.
    double pred = ((double) ((data[(12)] != 5.0 )  ? (!(GenModel.bitSetContains(GRPSPLIT0, 13, (int) data[(47)])) ? ((data[(58)] < 0.5 )  ? ((data[(39)] < 89.5 )  ? (!(GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[(48)])) ? -0.09566806F  : -0.052994065F ) : (!(GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[(47)])) ? -0.088139564F  : 0.09156819F )) : -0.095772564F ) : 0.09530119F ) : ((data[(30)] < 0.7568360567092896)  ? 0.07788874F  : -0.09565256F ) ));
    return pred;
  }
  /**
   * Passed with offset 13, so data[47]'s truncated code is reduced by 13 before lookup.
   */
  public static final byte GRPSPLIT0[] = { (byte) 33 , (byte) 214 , (byte) 20 , (byte) 64  };
  public static final byte GRPSPLIT1[] = { (byte) 255 , (byte) 127 , (byte) 251 , (byte) 254 , (byte) 1  };
  public static final byte GRPSPLIT2[] = { (byte) 1 , (byte) 0 , (byte) 0 , (byte) 4  };
}
