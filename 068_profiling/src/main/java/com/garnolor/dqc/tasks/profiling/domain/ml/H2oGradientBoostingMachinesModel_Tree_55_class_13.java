/*
 * Evaluates a single decision tree whose root splits on data[16], with five bitsets testing the
 * categorical codes in data[47], data[48] and data[34]. Three of the five bitsets check the same
 * column, data[47], at different depths, so one code can turn different ways along the path.
 * score0 only reads its input and returns a leaf value.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_55_class_13 {
  static final double score0(double[] data) {
    // Example: data[16]=0.1 is not below 0.0493, so only GRPSPLIT4 and data[1] matter. A member
    // code with data[1]=1000 returns 0.093301594, and a non-member returns -0.09568923. The (int)
    // casts truncate toward zero, so a code of 3.9 is tested as 3.
    double pred = (data[16] < 0.0493164137005806 ?
                    (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) ?
                      ((!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[48])) ? -0.095664546f :
                      (!GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[34])) ? -0.09565631f : -0.0956532f) :
                      (data[42] < 99.90406799316406 ?
                        (data[71] < 0.5f ?
                          (!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[47])) ? -0.0956555f :
                          -0.09565623f :
                          (data[41] < 15.5f ? -0.09566282f :
                          -0.09565369f)) :
                          -0.09565717f) :
                      (!GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[47])) ? -0.09568923f :
                      (data[1] < 923.5f ? 0.08968298f :
                    0.093301594f));
    return pred;
  }
  /**
   * Root-level set for data[47] when data[16] is small; a member code goes on to the data[42]
   * subtree.
   */
  public static final byte[] GRPSPLIT0 = new byte[]{-1,-1,-1,-2,-1,27};
  public static final byte[] GRPSPLIT1 = new byte[]{-2,-1,-1,-1};
  public static final byte[] GRPSPLIT2 = new byte[]{125,-1,-1,-1,-1,-1,-1,63};
  public static final byte[] GRPSPLIT3 = new byte[]{-33,-81,-73,-1,-1,31};
  /**
   * Used only on the data[16] >= 0.0493 side; membership here gates the two positive leaves.
   */
  public static final byte[] GRPSPLIT4 = new byte[]{1,0,0,0};
}
