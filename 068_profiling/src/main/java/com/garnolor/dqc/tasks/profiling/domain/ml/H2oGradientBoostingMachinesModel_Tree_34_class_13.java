/*
 * Walks one decision tree with five group tables for data[47] and data[31] and returns the leaf
 * value.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_34_class_13 {
  static final double score0(double[] data) {
    // A data[16] at or above 0.049316414 bypasses every bitset, and data[8] and data[12] decide;
    // data[8]=20 gives 0.09356573. Below that cut, data[47] against GRPSPLIT0 chooses one of two
    // subtrees. One uses GRPSPLIT1 and GRPSPLIT2. The other is gated by data[42] and uses
    // GRPSPLIT3 and GRPSPLIT4 on data[31].
    double pred = (data[16]<0.049316414f ? (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47]) ? (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[31]) ? (data[5]<16.75589f ? (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[47]) ? -0.09569416f : -0.09572802f) : -0.09587478f) : -0.09566384f) : (data[42]<99.90406799316406f ? (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT3, 1, (int)data[31]) ? (data[5]<15.226545f ? -0.09573355f : -0.0956809f) : (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT4, 1, (int)data[31]) ? -0.09565982f : -0.095656455f)) : -0.095750645f)) : (data[8]<17.0f ? (data[12]<4.5f ? -0.0956982f : -0.09565914f) : 0.09356573f));
    return pred;
  }
  /**
   * GRPSPLIT1, GRPSPLIT3 and GRPSPLIT4 are read with offset 1, and GRPSPLIT0 and GRPSPLIT2 with
   * offset 0.
   */
  public static final byte[] GRPSPLIT0 = new byte[] {-1, 39, -73, -2, -1, 27};
  public static final byte[] GRPSPLIT1 = new byte[] {-1, -1, -1, -9, -1, -1, -2, -1, -1, -1, 3};
  public static final byte[] GRPSPLIT2 = new byte[] {-4, -42, -1, -1};
  public static final byte[] GRPSPLIT3 = new byte[] {-1, -25, -25, -1, -2, -1, -1, -1, -1, -1, 3};
  public static final byte[] GRPSPLIT4 = new byte[] {63, -4, -65, 50, -125, -91, -1, 124, -17, 31, 2};
}
