/*
 * Returns 0.0 or 1.0 from a fixed decision tree whose root tests the truncated data[31] against
 * the GRPSPLIT0 bit set with offset 23; a hit returns 1.0 at once.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_46_class_4 {
  static final double score0(double[] data) {
    // The int cast truncates toward zero and turns NaN into 0 before each bit-set lookup; example:
    // data[6]=2 and data[82]=1 yield 1.0 when data[31] misses GRPSPLIT0.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 23, (int) data[31]) ? (data[6] < 3.0 ? (data[82] < 0.5 ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[32]) ? 0.0F : (data[41] < 17.5 ? 0.0F : (data[27] < 0.5000000596046448 ? 1.0F : 0.0F))) : 1.0F) : (data[5] < 11.669909477233887 ? (data[41] < 9.5 ? (data[7] < 1.0854352712631226 ? 0.0F : (data[28] < 0.0468750074505806 ? (data[82] < 0.5 ? 0.0F : (data[5] < 7.54494571685791 ? 0.0F : (data[28] < 0.004687500651925802 ? 0.0F : 1.0F))) : 0.0F)) : (data[3] < 44481.0 ? (data[30] < 0.4843750596046448 ? (data[12] < 4.5 ? 0.0F : 1.0F) : 0.0F) : 0.0F)) : 0.0F)) : 1.0F);
    return pred;
  }

  /**
   * Bit-set tables read only by score0; changing a byte changes which codes take each branch.
   */
  public static final byte[] GRPSPLIT0 = new byte[]{-123, 0, 0, 0, 0, 0, 13};
  public static final byte[] GRPSPLIT1 = new byte[]{1, 0, 0, 0};
}
