/*
 * Returns 0 when column 28 is below its root threshold, and 1 when column 48's code is in the bit
 * set. Otherwise it descends numeric splits on columns 12, 14, 15, 9, 41 and others to a 0 or 1
 * leaf.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_19_class_3 {
  static final double score0(double[] data) {
    // A NaN in column 28 fails the less-than test, so it enters the subtree rather than returning
    // 0.
    double pred = (data[28] < 0.5156250596046448D ? 0.0F : ((!
      (GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]))) ? (data[12] < 3.5D ? (data[14] < 0.0664062574505806D ? (data[15] < 0.5000000596046448D ? (data[9] < 44.5D ? (data[30] < 0.9500001072883606D ? 0.0F : (data[12] < 2.0D ? 0.0F : 1.0F)) : (data[8] < 17.5D ? 0.0F : (data[89] < 0.5D ? 1.0F : 0.0F))) : 0.0F) : (data[21] < 0.1875000149011612D ? 0.0F : 1.0F)) : (data[41] < 29.5D ? (data[25] < 0.3671875596046448D ? (data[2] < 446.5D ? 1.0F : 0.0F) : (data[11] < 12.5D ? 0.0F : (data[7] < 3.74057674407959D ? 1.0F : 0.0F))) : 0.0F)) : 1.0F));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] {0, 4, 0, 96};
}
