/*
 * Walks one fixed decision tree over a row of numbers in data and returns the chosen float leaf,
 * widened to double. Most nodes compare one entry with a constant threshold. Up to three nodes
 * instead test whether the integer-cast level in data[31] is in one of the byte-array bit sets,
 * using GenModel.bitSetContains. Those arrays are assigned once, when the class loads, and are
 * only read afterwards. Indices up to 71 are read.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_85_class_15 {
  static final double score0(double[] data) {
    // A NaN entry fails every < test and takes the right branch, and (int) NaN is 0, so a missing
    // data[31] looks up level 0. Example: data[39]=10 with data[2]=1000 returns 0.09512659.
    double pred = (data[39] < 7.5
        ? (data[71] < 0.5
            ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[31])
                ? -0.09565259F
                : (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[31])
                    ? -0.09565249F
                    : (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[31])
                        ? -0.09565218F
                        : 0.0023055107F)))
            : -0.039191544F)
        : (data[2] < 976.5
            ? (data[40] < 1.5
                ? (data[37] < 478.5
                    ? 0.08472861F
                    : -0.08231578F)
                : (data[7] < 1.2721354961395264
                    ? (data[4] < 414.5 ? -0.095670596F : -0.09565234F)
                    : 0.08905917F))
            : 0.09512659F));
    return pred;
  }
  /**
   * This is the first bit set tested against data[31]; the static block below assigns it before
   * score0 can run.
   */
  public static final byte[] GRPSPLIT0;
  static {
    GRPSPLIT0 = new byte[]{-1, -1, 127, -2, -97, -3, -65, 102, -41, -4, 3};
  }
  public static final byte[] GRPSPLIT1;
  static {
    GRPSPLIT1 = new byte[]{-1, 127, -3, -2, 63, -19, -73, 108, -41, -3, 3};
  }
  public static final byte[] GRPSPLIT2;
  static {
    GRPSPLIT2 = new byte[]{-1, 127, -3, -66, 127, -19, -73, 109, -41, -3};
  }
}
