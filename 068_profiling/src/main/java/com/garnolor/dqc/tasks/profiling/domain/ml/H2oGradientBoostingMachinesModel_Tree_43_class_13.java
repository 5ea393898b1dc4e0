/*
 * Scores one row with a fixed decision tree. The root threshold is on data[16], and membership
 * tests put data[47] in GRPSPLIT0 and data[31] in GRPSPLIT1 or GRPSPLIT2. The tree returns the
 * float constant of the leaf reached, widened to double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_43_class_13 {
  /**
   * Trace: data[16]=0.1 with data[8]=20 gives 0.08543434, the only positive leaf. Here data[10] is
   * compared with < 2.0 rather than tested for equality, so 2.0 itself takes the first branch
   * (-0.09565347). Two nodes look up data[31] with offset 1, but against different tables, so the
   * same value can branch differently at each node. The highest index read is 47.
   */
  static final double score0(double[] data) {
    double pred = ((double) ((!(data[16] < 0.0493164137005806)) ?
                        ((!(data[8] < 17.0)) ?
                                0.08543434f :
                                ((!(data[10] < 2.0)) ?
                                        -0.09565347f :
                                        -0.09566132f)) :
                        ((!(GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]))) ?
                                ((!(GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31]))) ?
                                        ((!(data[6] != 16.0)) ?
                                                -0.09565458f :
                                                ((!(data[5] < 13.626068115234375)) ?
                                                        -0.09570764f :
                                                        -0.09567768f)) :
                                        -0.095654584f) :
                                ((!(data[43] < 99.91229248046875)) ?
                                        -0.09568102f :
                                        ((!(data[5] < 15.226545333862305)) ?
                                                ((!(data[2] < 4911.5)) ?
                                                        -0.095673695f :
                                                        -0.095656715f) :
                                                ((!(GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[31]))) ?
                                                        -0.09568312f :
                                                        -0.09565365f))))));
    return pred;
  }
  /**
   * Tested with offset 0 against data[47]. A NaN there becomes level 0 through the int cast.
   */
  public static final byte[] GRPSPLIT0 = new byte[] { -1, 39, -9, -2, -1, 27 };
  /**
   * Used with offset 1 for data[31] on the path where data[47] is not in GRPSPLIT0.
   */
  public static final byte[] GRPSPLIT1 = new byte[] { -1, -1, -1, -9, -1, -1, -2, -1, -1, -1, 3 };
  /**
   * Used with offset 1 for data[31] on the path where data[47] is in GRPSPLIT0 and data[5] is
   * below 15.226545333862305.
   */
  public static final byte[] GRPSPLIT2 = new byte[] { -1, -25, -17, -1, -2, -1, -1, -1, -1, -1, 3 };
}
