/*
 * Scores a feature row with one fixed tree whose root looks up column 47's code in GRPSPLIT0. A
 * hit returns 0.15571487 without reading any other column.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_5_class_17 {
  /**
   * On a miss, a column 42 value of 99.92 or more, or NaN, gives 0.046530046 whatever the later
   * columns hold.
   */
  static final double score0(double[] data) {
    double pred =  (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? 
          (data[42] < 99.91606140136719 ? 
          (data[25] < 0.9921876192092896 ? 
          (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]) ? 
          (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[49]) ? -0.09982868f : -0.09802636f) : 
          (data[28] < 0.9843751192092896 ? -0.09772146f : -0.07704913f)) : 0.08911958f) : 0.046530046f) : 0.15571487f);
    return pred; 
  }

  public static final byte[] GRPSPLIT0 = new byte[] { 54, 72, 4, 0 };
  public static final byte[] GRPSPLIT1 = new byte[] { 63, -1, -75, 127, -2, 31 };
  public static final byte[] GRPSPLIT2 = new byte[] { -1, -9, -2, 127, 7 };
}
