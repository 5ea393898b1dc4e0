/*
 * Evaluates one decision tree on a feature row: score0 selects a leaf through comparisons on data
 * and GRPSPLIT bit-set lookups and returns its float.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_1_class_15 {
  static final double score0(double[] data) {
    // When data[10] == 2.0 only the last test is left, so data[39] = 7.0 there gives 0.42448962,
    // because 7.0 < 7.0 is false.
    return data[10] != 2.0 ? (data[22] < 0.002843156922608614 ? (data[71] < 0.5 ? (!GenModel.bitSetContains(GRPSPLIT0, 1, (int)data[47]) ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[31]) ? -0.09905351F : -0.098718606F) : (!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[47]) ? -0.09882813F : -0.09869821F)) : (data[41] < 9.5 ? 0.19557185F : (data[76] < 0.5 ? -0.0990069F : -0.09864414F))) : 0.23396531F) : (data[39] < 7.0 ? 0.24236993F : 0.42448962F);
  }

  public static final byte[] GRPSPLIT0 = new byte[]{-97, -68, 91, 63, -65, 15};
  public static final byte[] GRPSPLIT1 = new byte[]{-3, -1, -65, -33, -1, -1, -1, -1, -1, -2, 3};
  public static final byte[] GRPSPLIT2 = new byte[]{-1, -1, -19, -1, -1, 31};
}
