/*
 * Scores a feature row with one fixed tree split first on column 41 at 34.5. The lower side uses
 * five byte-table lookups on columns 47 and 31. The upper side, which a NaN in column 41 also
 * takes, uses only numeric tests on columns 5, 9 and 75.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_5_class_21 {
  /**
   * On the upper side, a NaN in column 5 returns -0.099047706. A NaN in column 9 passes the !=
   * 10.0 test and returns 0.024056219, so only exactly 10.0 reaches the column 75 split.
   */
  static final double score0(double[] data) {
    double pred =  (data[41] < 34.5 ? 
          (data[71] < 0.5 ? 
          (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[47]) ? 
          (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31]) ? 
          (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47]) ? -0.098312885f : -0.09773478f) : 
          (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[31]) ? -0.097305946f : -0.09715529f)) : 
          (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[47]) ? 
          (data[6] < 16.5 ? -0.09729328f : -0.0972038f) : -0.09700792f)) : 
          (data[9] < 11.5 ? 0.11949326f : -0.098942325f)) : 
          (data[5] < 8.113272666931152 ? 
          (data[9] != 10.0 ? 0.024056219f : 
          (data[75] < 0.5 ? 0.2118065f : 0.15151072f)) : -0.099047706f));
    return pred; 
  }

  public static final byte[] GRPSPLIT0 = new byte[] { -97, -75, 66, 63, -1, 15 };
  public static final byte[] GRPSPLIT1 = new byte[] { -3, -1, -1, -34, -1, -1, -2, -1, -1, -2, 3 };
  public static final byte[] GRPSPLIT2 = new byte[] { 63, 127, -73, 126 };
  public static final byte[] GRPSPLIT3 = new byte[] { -11, -17, 36, -46, -97, -91, 15, 122, -113, 27, 3 };
  public static final byte[] GRPSPLIT4 = new byte[] { -55, -107, -5, -59, 75, 29 };
}
