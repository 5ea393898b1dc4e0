/*
 * Scores a numeric feature row through a fixed decision tree that mixes equality, threshold and
 * three bit-set membership tests on different columns. The static sets are only read, so calls are
 * independent.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_42_class_20 {
  static final double score0(double[] data) {
    // data[6] exactly 10 returns 9.120908379554749e-02 at once. The data[34] root set test uses
    // offset 15, so its lookup is measured from level 15, not 0.
    double pred = (double) ((data[6] != 1.000000000000000e+001) 
      ? ((!GenModel.bitSetContains(GRPSPLIT0, 15, (int) data[34])) 
        ? ((data[4] < 4.273500000000000e+003) 
          ? ((data[10] != 2.000000000000000e+000) 
            ? ((!GenModel.bitSetContains(GRPSPLIT1, 4, (int) data[31])) 
              ? -9.568268805742264e-002F 
              : 8.779146522283554e-002F)
            : -9.571414440870285e-002F)
          : ((data[2] < 1.115000000000000e+002) 
            ? -9.627396613359451e-002F 
            : ((!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47])) 
              ? -9.569639712572098e-002F 
              : -9.567506611347198e-002F)))
        : 9.583181142807007e-002F)
      : 9.120908379554749e-002F);
    return pred;
  }

  /**
   * Eight bytes with offset 15, so data[34] levels 15 to 78 can match.
   */
  public static final byte GRPSPLIT0[] = { (byte) 135, (byte) 50, (byte) 54, (byte) 251, (byte) 53, (byte) 160, (byte) 151, (byte) 82 };
  /**
   * Ten bytes with offset 4, so data[31] levels 4 to 83 can match.
   */
  public static final byte GRPSPLIT1[] = { (byte) 131, (byte) 252, (byte) 117, (byte) 218, (byte) 95, (byte) 254, (byte) 255, (byte) 255, (byte) 215, (byte) 103 };
  /**
   * Four bytes with offset 0, so data[47] levels 0 to 31 can match.
   */
  public static final byte GRPSPLIT2[] = { (byte) 238, (byte) 253, (byte) 254, (byte) 15 };
}
