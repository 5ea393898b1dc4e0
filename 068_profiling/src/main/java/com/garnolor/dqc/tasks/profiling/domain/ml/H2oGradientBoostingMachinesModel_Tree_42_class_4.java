/*
 * Scores a numeric feature row by walking a fixed decision tree that starts with a set-membership
 * test on data[31], and returns the float leaf as a double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_42_class_4 {
  static final double score0(double[] data) {
    // Example: data[31] not in GRPSPLIT0, data[9]=2 and data[39]=20 return 7.969785481691360e-02.
    // A member of GRPSPLIT0 returns 9.771570563316345e-02 at once.
    double pred = (double) ((!GenModel.bitSetContains(GRPSPLIT0, 23, (int) data[31])) 
      ? ((data[9] < 3.500000000000000e+000) 
        ? ((data[39] < 1.750000000000000e+001) 
          ? -2.993491850793362e-002F 
          : 7.969785481691360e-002F)
        : ((data[12] < 5.500000000000000e+000) 
          ? ((!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[49])) 
            ? ((!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47])) 
              ? -9.571785479784012e-002F 
              : -9.571272879838943e-002F)
            : 6.695682555437088e-002F)
          : ((data[7] < 3.3815484046936035e+000) 
            ? 9.254848212003708e-002F 
            : -9.566612541675568e-002F)))
      : 9.771570563316345e-002F);
    return pred;
  }

  /**
   * Seven bytes with offset 23, so data[31] levels 23 to 78 can match.
   */
  public static final byte GRPSPLIT0[] = { (byte) 5, 0, 0, 0, 0, 0, (byte) 13 };
  /**
   * Four bytes with offset 0, so data[49] levels 0 to 31 can match.
   */
  public static final byte GRPSPLIT1[] = { 0, 0, (byte) 144, 0 };
  /**
   * Six bytes with offset 0, so data[47] levels 0 to 47 can match.
   */
  public static final byte GRPSPLIT2[] = { (byte) 111, (byte) 239, (byte) 215, (byte) 254, (byte) 254, (byte) 15 };
}
