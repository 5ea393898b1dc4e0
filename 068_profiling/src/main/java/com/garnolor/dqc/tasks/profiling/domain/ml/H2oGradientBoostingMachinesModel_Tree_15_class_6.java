/*
 * Scores one row with a fixed decision tree that first splits on data[21]. Values below 0.8857423
 * pass through category-set tests on data[31], data[47] and data[32], each against its own
 * GRPSPLIT table, before a few thresholds pick a negative leaf. Only data[21] at or above that
 * cut, or NaN, reaches the two positive leaves, and data[9] chooses between them.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_15_class_6 {
  static final double score0(double[] data) {
    // Each ! inverts a membership test, so a code found in the table takes the second branch.
    // Example: data[21] = 0.9 skips every set test, and data[9] = 50 then fails 50 < 44.5 and
    // returns 0.044058595.
    double pred = (data[21] < 0.8857423F ? 
      (!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[31]) ? 
        (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]) ? 
          (data[39] < 9.5F ? 
            -0.09664623F : 
            (data[7] < 1.28125F ? 
              -0.09675168F : 
              -0.09614602F)) : 
          (!GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[47]) ? 
            (data[22] < 0.0011458334F ? 
              -0.09635931F : 
              -0.09681312F) : 
            (!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[47]) ? 
              -0.095954865F : 
              -0.095899515F))) : 
        (!GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[31]) ? 
          (!GenModel.bitSetContains(GRPSPLIT5, 1, (int) data[32]) ? 
            -0.09595025F : 
            (!GenModel.bitSetContains(GRPSPLIT6, 0, (int) data[32]) ? 
              -0.09592855F : 
              -0.09591626F)) : 
          (data[9] < 11.5F ? 
            -0.09587514F : 
            -0.09586023F))) : 
      (data[9] < 44.5F ? 
        0.11921706F : 
        0.044058595F));
    return pred;
  }
  /**
   * The tables are declared out of numeric order and are tied to their tests only by name.
   * Renaming or reordering them must keep each table paired with the test that reads it.
   */
  public static final byte[] GRPSPLIT4 = new byte[]{53, -8, -96, -46, 31, -60, 15, 74, -114, 27, 2};
  public static final byte[] GRPSPLIT6 = new byte[]{-1, -1, 59, -3, -65, -18, -18, -7, 125, 63, 21};
  public static final byte[] GRPSPLIT5 = new byte[]{61, -14, -1, -1, -1, -1, -1, -1, -1, 127, 5};
  public static final byte[] GRPSPLIT1 = new byte[]{63, 127, -73, 126, -2, 30};
  public static final byte[] GRPSPLIT3 = new byte[]{-39, -11, -1, -5, -1, 1};
  public static final byte[] GRPSPLIT2 = new byte[]{-1, -11, -26, -1, -1, 1};
  public static final byte[] GRPSPLIT0 = new byte[]{-3, -25, -1, -10, -2, -1, -2, -1, -1, -2, 3};
}
