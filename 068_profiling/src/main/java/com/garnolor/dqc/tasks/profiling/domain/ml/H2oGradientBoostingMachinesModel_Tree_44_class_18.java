/*
 * Walks one row through a fixed decision tree that opens on a category test: data[47] against
 * GRPSPLIT0 picks the subtree, and a hit sends only data[49] on to GRPSPLIT2.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_44_class_18 {
  static final double score0(double[] data) {
    // A hit in GRPSPLIT2 returns 0.06982637 and a miss returns -0.043890566; GRPSPLIT1 is tested
    // only when data[16] is 0.0322 or more.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? (data[16] < 0.0322265662252903 ? (data[42] < 99.90406799316406 ? (data[10] != 2.0 ? (data[58] < 0.5 ? -0.095681585f : -0.095684364f) : (data[2] < 892.5 ? -0.09566272f : -0.09568373f)) : -0.09588211f) : (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]) ? -0.09570762f : (data[3] < 64.5 ? 0.09249183f : 0.04940136f))) : (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[49]) ? -0.043890566f : 0.06982637f));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = 
    {
      0x00, 0x16, 0x02, 0x00,};

  public static final byte[] GRPSPLIT1 = 
    {
      0x01, 0x00, 0x00, 0x00,};

  /**
   * Bitset for data[49] with offset 0; it is one byte longer than the other two.
   */
  public static final byte[] GRPSPLIT2 = 
    {
      0x45, 0x08, 0x00, 0x00, 0x01,};

}
