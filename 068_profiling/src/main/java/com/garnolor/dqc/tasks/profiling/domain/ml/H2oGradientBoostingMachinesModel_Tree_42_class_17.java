/*
 * Derives a single score from a numeric feature row by a fixed tree of threshold, equality and
 * bit-set membership tests. The two constant bit sets are read-only inputs to score0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_42_class_17 {
  static final double score0(double[] data) {
    // data[6] exactly 9 short-circuits to 3.226452693343163e-02. Otherwise data[47] membership
    // chooses the subtree, and the right subtree then tests data[48] against GRPSPLIT1.
    double pred = (double) ((data[6] != 9.000000000000000e+000) 
      ? ((!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) 
        ? ((data[22] < 3.2942709513008595e-003) 
          ? ((data[42] < 9.990406799316406e+001) 
            ? ((data[28] < 9.843751192092896e-001) 
              ? -9.569147229194641e-002F 
              : 1.020962698943913e-002F)
            : -9.584240615367889e-002F)
          : -9.693547338247299e-002F)
        : ((!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[48])) 
          ? -9.579887e-002F 
          : ((data[5] < 1.6064727783203125e+001) 
            ? 9.350717812776566e-002F 
            : 9.576297551393509e-002F)))
      : 3.226452693343163e-002F);
    return pred;
  }

  /**
   * Four bytes with offset 0, so data[47] levels 0 to 31 can match; the value is truncated to int
   * first.
   */
  public static final byte GRPSPLIT0[] = { (byte) 54, (byte) 72, (byte) 6, 0 };
  /**
   * Four bytes with offset 0 for data[48], covering levels 0 to 31.
   */
  public static final byte GRPSPLIT1[] = { (byte) 5, (byte) 1, 0, 0 };
}
