/*
 * Maps a numeric feature row to a score by walking a fixed decision tree with two set-membership
 * tests on data[47], and returns the float leaf as a double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_42_class_7 {
  static final double score0(double[] data) {
    // GRPSPLIT1 is checked only for data[47] values outside GRPSPLIT0. Example: data[12]=3 and
    // data[23]=0.6 return 9.256761521100998e-02. NaN in data[12] makes != true and goes left.
    double pred = (double) ((data[12] != 3.000000000000000e+000) 
      ? ((!GenModel.bitSetContains(GRPSPLIT0, 3, (int) data[47])) 
        ? ((!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])) 
          ? ((data[1] < 8.865000000000000e+002) 
            ? -9.566921740770340e-002F 
            : -9.569155424833298e-002F)
          : ((data[6] < 5.750000000000000e+001) 
            ? ((data[43] < 9.977679443359375e+001) 
              ? -9.567731618881226e-002F 
              : -9.568234086036682e-002F)
            : -9.583710134029388e-002F))
        : 6.128433346748352e-002F)
      : ((data[23] < 5.117188096046448e-001) 
        ? ((data[37] < 1.005000000000000e+002) 
          ? -9.566277638077736e-002F 
          : -9.571574628353119e-002F)
        : 9.256761521100998e-002F));
    return pred;
  }

  /**
   * Six bytes with offset 3, so levels 3 to 50 can match.
   */
  public static final byte GRPSPLIT0[] = { 1, 24, 24, 119, 24, 3 };
  /**
   * Six bytes with offset 0, so levels 0 to 47 can match.
   */
  public static final byte GRPSPLIT1[] = { 63, (byte) 255, (byte) 246, (byte) 254, (byte) 243, (byte) 31 };
}
