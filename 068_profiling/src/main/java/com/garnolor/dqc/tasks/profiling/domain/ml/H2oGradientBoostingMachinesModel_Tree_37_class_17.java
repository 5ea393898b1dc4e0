/*
 * Turns one feature row into a single tree's leaf value. The first test asks whether the data[47]
 * level is in GRPSPLIT0, which splits the tree into two subtrees. Nested threshold tests on
 * numeric columns and bit-set tests against the static arrays below then narrow the row to one
 * leaf, and the method returns that leaf's value. The method keeps no state between calls.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_37_class_17 {
  static final double score0(double[] data) {
    // Example: a row whose data[47] level is in GRPSPLIT0 but whose data[48] level is not in
    // GRPSPLIT6 ends at -0.09597024, and data[5] is never read. One leaf is exactly 0.0, reached
    // when data[47] is outside GRPSPLIT3 but inside GRPSPLIT5.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])? (data[1] <111.5? (data[27] <0.9726563692092896? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31])? -0.09575949f : (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[33])? -0.095658846f : -0.09565904f)) : 0.052019015f) : (data[43] <99.88839721679688? (!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[47])? (!GenModel.bitSetContains(GRPSPLIT4, 1, (int) data[49])? -0.095692724f : -0.095684476f) : (!GenModel.bitSetContains(GRPSPLIT5, 0, (int) data[47])? 0.0f : -0.09571455f)) : -0.096456945f)) : (!GenModel.bitSetContains(GRPSPLIT6, 0, (int) data[48])? -0.09597024f : (data[5] <16.064727783203125? 0.09652411f : 0.09590342f)));
    return pred;
  }
  // Bit sets of categorical levels for the group splits above
  public static final byte[] GRPSPLIT0 = {54,72,6,0};
  /**
   * Checked against data[31] with offset 1, unlike GRPSPLIT0 and GRPSPLIT3, which use offset 0.
   */
  public static final byte[] GRPSPLIT1 = {-1,-19,-25,-10,-8,-1,-2,-2,-1,-3,3};
  public static final byte[] GRPSPLIT2 = {95,-1,115,93,-11,-23,-1,-5,-6,2};
  public static final byte[] GRPSPLIT3 = {-17,-19,-41,-17,127};
  public static final byte[] GRPSPLIT4 = {127,-3,-2,-5};
  public static final byte[] GRPSPLIT5 = {-17,-17,-41,-17,127};
  public static final byte[] GRPSPLIT6 = {5,1,0,0};
}
