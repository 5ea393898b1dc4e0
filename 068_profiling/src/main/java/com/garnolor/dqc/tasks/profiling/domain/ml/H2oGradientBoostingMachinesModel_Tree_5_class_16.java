/*
 * Scores a feature row with one fixed tree of numeric splits and three categorical set lookups,
 * returning the value of the leaf reached.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_5_class_16 {
  /**
   * The (int) casts truncate the column 47 and 49 values and turn NaN into 0 before each lookup.
   * GRPSPLIT0 is read with offset 6, and the other two tables with 0 or 1.
   */
  static final double score0(double[] data) {
    double pred =  (data[43] < 89.84375 ? 
          (data[16] < 0.0996093899011612 ? 
          (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 6, (int) data[47]) ? 
          (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]) ? 
          (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[49]) ? -0.09818013f : -0.09777533f) : 
          (data[5] < 43.67963790893555 ? -0.09772643f : -0.09715644f)) : 
          (data[16] < 0.0023061498068273067 ? 0.16459277f : -0.09742203f)) : 0.16355205f) : 
          (data[8] < 5.0 ? 0.17152978f : -0.098465055f));
    return pred; 
  }

  public static final byte[] GRPSPLIT0 = new byte[] { -93, 96, 2, 8, 32 };
  public static final byte[] GRPSPLIT1 = new byte[] { -63, 104, -69, 26, 114, 8 };
  public static final byte[] GRPSPLIT2 = new byte[] { -81, -13, -68, -41, 2 };
}
