/*
 * Scores a feature row with one fixed tree whose root looks up column 35's integer code in
 * GRPSPLIT0 with offset 12. A code in that set skips every other test except a GRPSPLIT5 lookup of
 * column 32 with offset 16, which picks 0.15529974 or 0.17587909.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_5_class_20 {
  /**
   * When the code misses at the root, column 22 at or above 0.001205, or NaN, returns 0.018498395.
   * Below that threshold, GRPSPLIT1 through GRPSPLIT4 and the column 2 and 7 thresholds choose
   * among leaves near -0.098.
   */
  static final double score0(double[] data) {
    double pred =  (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 12, (int) data[35]) ? 
          (data[22] < 0.001205251319333911 ? 
          (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]) ? 
          (data[2] < 858.5 ? 
          (data[7] < 1.28125 ? -0.09836325f : -0.097911365f) : -0.098726064f) : 
          (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[47]) ? 
          (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT3, 1, (int) data[31]) ? -0.09774331f : -0.09729544f) : 
          (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[47]) ? -0.09741401f : -0.09723365f))) : 0.018498395f) : 
          (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT5, 16, (int) data[32]) ? 0.15529974f : 0.17587909f));
    return pred; 
  }

  public static final byte[] GRPSPLIT0 = new byte[] { 107, -5, -65, 91, -33, 127, -113, 41 };
  public static final byte[] GRPSPLIT1 = new byte[] { 63, 111, -73, 126, -2, 7 };
  public static final byte[] GRPSPLIT2 = new byte[] { -1, -3, -2, -1, -1, 3 };
  public static final byte[] GRPSPLIT3 = new byte[] { -1, -17, -1, -33, -2, -1, -1, -1, -1, -1, 3 };
  public static final byte[] GRPSPLIT4 = new byte[] { -1, -3, -49, -1, -1, 7 };
  public static final byte[] GRPSPLIT5 = new byte[] { 1, -88, 48, 32, -114, -96, 20, 42 };
}
