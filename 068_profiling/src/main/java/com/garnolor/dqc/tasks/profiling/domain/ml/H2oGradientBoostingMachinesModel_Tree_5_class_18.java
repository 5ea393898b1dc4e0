/*
 * Scores a feature row with one fixed tree: five categorical set lookups on columns 47, 31 and 32,
 * and numeric splits on columns 39 and 43, lead to the leaf value returned.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_5_class_18 {
  /**
   * Column 39 is split at 108.0, then again at 13.5 below that or at 150.5 above it. For example,
   * 120 with column 47 outside GRPSPLIT0 fails the first test and passes the second, returning
   * 0.13703147.
   */
  static final double score0(double[] data) {
    double pred =  (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? 
          (data[39] < 108.0 ? 
          (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31]) ? 
          (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47]) ? 
          (data[39] < 13.5 ? -0.09834469f : -0.09803345f) : 
          (data[43] < 99.80469512939453 ? -0.09766456f : -0.09851678f)) : 
          (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[31]) ? 
          (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[32]) ? -0.09732794f : -0.09729312f) : -0.09713471f)) : 
          (data[39] < 150.5 ? 0.13703147f : -0.097347885f)) : 0.15199414f);
    return pred; 
  }

  public static final byte[] GRPSPLIT0 = new byte[] { 0, 18, 2, 0 };
  public static final byte[] GRPSPLIT1 = new byte[] { -3, -17, -1, 22, -8, 127, -2, -2, -2, -10, 3 };
  public static final byte[] GRPSPLIT2 = new byte[] { 63, 127, -73, 122, -2, 31 };
  public static final byte[] GRPSPLIT3 = new byte[] { -11, -5, 32, -46, 15, -122, 15, 74, -114, 27, 3 };
  public static final byte[] GRPSPLIT4 = new byte[] { -5, -1, 63, -9, -65, -2, -9, -2, -1, 127 };
}
