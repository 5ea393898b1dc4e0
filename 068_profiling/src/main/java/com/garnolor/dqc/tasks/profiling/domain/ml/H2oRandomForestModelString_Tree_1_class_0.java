/*
 * Splits the row on column 5 near 17.0 and then walks one of two subtrees. The lower one tests
 * column 28, categories of columns 31 and 49, and columns 37, 51, 50 and 12. The upper one tests
 * column 7, categories of columns 48 and 49, and columns 12, 0 and 5. Leaves are 0 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_1_class_0 {
  static final double score0(double[] data) {
    // Column 5 is tested again deeper down, at 12.13 on the left and 39.66 on the right, which
    // narrows the range set by the root. Casting a NaN category column to int gives 0.
    double pred = (data[5] < 17.004863739013672D ? (data[28] < 0.003906250465661287D ? ((!
      (GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[31]))) ? 0.0F : (data[5] < 12.128381729125977D ? 0.0F : ((!
      (GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[49]))) ? 0.0F : 1.0F))) : (data[37] < 3922.0D ? (data[51] < 0.5D ? 0.0F : 1.0F) : (data[50] < 0.5D ? 0.0F : (data[12] < 2.5D ? 0.0F : 1.0F)))) : (data[7] < 3.0527868270874023D ? ((!
      (GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[48]))) ? 0.0F : 1.0F) : ((!
      (GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[49]))) ? (data[12] < 9.0D ? (data[0] < 653.0D ? (data[5] < 39.66423797607422D ? 1.0F : 0.0F) : 0.0F) : 1.0F) : 1.0F)));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] {1, 0, 0, 0};
  public static final byte[] GRPSPLIT1 = new byte[] {0, 0, 4, 0};
  public static final byte[] GRPSPLIT2 = new byte[] {0, 0, 1, 0};
  public static final byte[] GRPSPLIT3 = new byte[] {16, 0, 0, 0};
}
