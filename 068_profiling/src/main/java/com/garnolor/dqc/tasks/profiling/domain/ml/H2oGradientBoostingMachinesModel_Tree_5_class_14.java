/*
 * Returns one tree's leaf value for a feature row, chosen by nested threshold tests on numeric
 * columns and by set lookups of the integer codes of columns 47 and 31 in three byte tables.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_5_class_14 {
  /**
   * NaN fails every less-than test and goes right, so NaN in column 76 returns 0.16342302 at once.
   * Column 36 is tested with != instead, so NaN there goes left.
   */
  static final double score0(double[] data) {
    double pred =  (data[76] < 0.5 ? 
          (data[41] < 27.0 ? 
          (data[71] < 0.5 ? 
          (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[47]) ? 
          (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31]) ? -0.097874045f : -0.09728152f) : 
          (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47]) ? -0.097302124f : -0.097007915f)) : 0.025951896f) : 
          (data[39] < 45.5 ? 0.22440664f : 
          (data[36] != 3.0 ? 
          (data[2] < 406.5 ? -0.10322697f : -0.097396925f) : 0.031751566f))) : 0.16342302f);
    return pred; 
  }

  public static final byte[] GRPSPLIT0 = new byte[] { -97, -75, 74, 63, -1, 15 };
  public static final byte[] GRPSPLIT1 = new byte[] { -3, -1, -1, -34, -1, -1, -2, -1, -1, -2, 3 };
  public static final byte[] GRPSPLIT2 = new byte[] { -55, -107, -21, -59, 75, 29 };
}
