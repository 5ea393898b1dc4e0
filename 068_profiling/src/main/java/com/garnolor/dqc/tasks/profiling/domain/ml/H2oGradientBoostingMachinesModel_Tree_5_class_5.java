/*
 * Scores a feature row with one fixed tree: column 63 at or above 0.5, or NaN, returns 0.15347664.
 * Column 30 then separates a branch of byte-table lookups on columns 31, 47, 48 and 32 from
 * numeric tests on columns 9 and 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_5_class_5 {
  /**
   * Column 9 is tested twice. A value of 12 passes the first split at 17.5. With column 1 at 545.5
   * or more, it then fails the second split at 11.5 and returns -0.09742133.
   */
  static final double score0(double[] data) {
    double pred =  (data[63] < 0.5 ? 
          (data[30] < 0.9980469942092896 ? 
          (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[31]) ? 
          (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]) ? 
          (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[48]) ? 
          (-0.09835448f) : -0.09839139f) : 
          (data[8] < 15.5 ? -0.09802158f : -0.09751848f)) : 
          (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[31]) ? 
          (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT4, 1, (int) data[32]) ? -0.09730988f : -0.09723038f) : -0.096997686f)) : 
          (data[9] < 17.5 ? 
          (data[1] < 545.5 ? -0.09882147f : 
          (data[9] < 11.5 ? -0.0979478f : -0.09742133f)) : 0.16023006f)) : 0.15347664f);
    return pred; 
  }

  public static final byte[] GRPSPLIT0 = new byte[] { -1, -25, -1, -42, -2, -1, -2, -1, -1, -4, 3 };
  public static final byte[] GRPSPLIT1 = new byte[] { -1, -1, -67, 126, -2, 30 };
  public static final byte[] GRPSPLIT2 = new byte[] { -8, -33, -9, -33 };
  public static final byte[] GRPSPLIT3 = new byte[] { 53, -7, 32, -46, 31, -60, 15, 74, -114, 31, 2 };
  public static final byte[] GRPSPLIT4 = new byte[] { -3, -65, 31, -18, 31, -74, 127, -34, -113, 53 };
}
