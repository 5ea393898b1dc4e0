/*
 * Scores a feature row with one fixed tree: column 24 at or above 0.744, or NaN, returns
 * 0.16367666. Otherwise eight byte tables, read with the codes of columns 47, 31 and 44, steer the
 * row among leaves between about -0.0984 and 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_5_class_22 {
  /**
   * One leaf is the int literal 0, returned as 0.0 when column 47's code is in GRPSPLIT0 but in
   * neither GRPSPLIT5 nor GRPSPLIT6. Thresholds on columns 95 and 12 refine two other paths.
   */
  static final double score0(double[] data) {
    double pred =  (data[24] < 0.7441407442092896 ? 
          (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[47]) ? 
          (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31]) ? 
          (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47]) ? (data[39] < 14.5 ? -0.09836725f : -0.09807652f) : 
          (data[95] < 0.5 ? -0.09779623f : -0.09711501f)) : 
          (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[31]) ? 
          (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[44]) ? -0.097314805f : -0.0972948f) : -0.09714713f)) : 
          (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT5, 0, (int) data[47]) ? 
          (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT6, 0, (int) data[47]) ? 
          (0) : 
          (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT7, 0, (int) data[47]) ? -0.09729586f : -0.097327605f)) : 
          (data[12] < 4.5 ? -0.09701579f : -0.097194046f))) : 0.16367666f);
    return pred; 
  }

  public static final byte[] GRPSPLIT0 = new byte[] { -97, -75, 74, 63, -1, 15 };
  public static final byte[] GRPSPLIT1 = new byte[] { -3, -17, -1, -42, -2, -1, -2, -1, -1, -2, 3 };
  public static final byte[] GRPSPLIT2 = new byte[] { 63, 127, -73, 126 };
  public static final byte[] GRPSPLIT3 = new byte[] { -11, -17, 36, -46, -97, -91, 15, 122, -114, 27, 3 };
  /**
   * Read with offset 0 against column 44, the only column this tree looks up with this table.
   */
  public static final byte[] GRPSPLIT4 = new byte[] { -3, 49, 0, 0 };
  public static final byte[] GRPSPLIT5 = new byte[] { -55, -75, -21, -59, -5, 29 };
  public static final byte[] GRPSPLIT6 = new byte[] { -1, -2, -9, -1, -1, 15 };
  public static final byte[] GRPSPLIT7 = new byte[] { -1, -2, -9, -1, -1, 1 };
}
