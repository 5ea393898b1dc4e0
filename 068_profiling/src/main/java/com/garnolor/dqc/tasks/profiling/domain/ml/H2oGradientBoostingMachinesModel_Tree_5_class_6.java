/*
 * Scores a feature row with one fixed tree. A column 21 value at or above 0.8857, or NaN, goes to
 * a column 9 split giving 0.18115732 below 44.5 and 0.12961255 otherwise. Values below 0.3322
 * descend into seven byte-table lookups on columns 47 and 31.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_5_class_6 {
  /**
   * Column 21 is split twice, so 0.5 passes the 0.8857 test, fails the 0.3322 test and returns
   * -0.10211949. The int literal 0 leaf returns 0.0 when column 47's code is in GRPSPLIT0 but in
   * neither GRPSPLIT4 nor GRPSPLIT5.
   */
  static final double score0(double[] data) {
    double pred =  (data[21] < 0.8857423067092896 ? 
          (data[21] < 0.3321533799171448 ? 
          (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[47]) ? 
          (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31]) ? 
          (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47]) ? -0.09824128f : -0.097777165f) : 
          (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[31]) ? -0.09730545f : -0.09714704f)) : 
          (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[47]) ? 
          (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT5, 0, (int) data[47]) ? 
          (0) : -0.09732575f) : 
          (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT6, 0, (int) data[47]) ? -0.09707711f : -0.09711374f))) : -0.10211949f) : 
          (data[9] < 44.5 ? 0.18115732f : 0.12961255f));
    return pred; 
  }

  public static final byte[] GRPSPLIT0 = new byte[] { -97, -75, 74, 63, -1, 15 };
  public static final byte[] GRPSPLIT1 = new byte[] { -3, -17, -1, -42, -2, -1, -2, -1, -1, -2, 3 };
  public static final byte[] GRPSPLIT2 = new byte[] { 63, 127, -73, 126 };
  public static final byte[] GRPSPLIT3 = new byte[] { -11, -17, 36, -46, -97, -91, 15, 122, -114, 27, 3 };
  public static final byte[] GRPSPLIT4 = new byte[] { -55, -75, -21, -59, -49, 29 };
  public static final byte[] GRPSPLIT5 = new byte[] { -1, -2, -9, -1, -1, 15 };
  public static final byte[] GRPSPLIT6 = new byte[] { -1, -17, -1, -1, -5, 15 };
}
