/*
 * Scores a feature row through one fixed decision tree, returning 0.0, 0.72727275 or 1.0. A
 * data[49] value found in GRPSPLIT0 returns 1.0 at once.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_10_class_0 {
  static final double score0(double[] data) {
    // A NaN fails every < test, so it follows the right-hand branch.
    double pred = (double)(!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49])?(data[50] < 0.5 ?(data[37] < 274.5 ? 0.0f :(data[28] < 0.8085938692092896 ? 0.0f :(data[2] < 669.5 ?(data[6] < 33.5 ? 0.0f :(data[21] < 0.5000000596046448 ?(data[41] < 46.5 ?(data[12] < 4.0 ? 0.0f : 1.0f) : 0.0f) : 0.0f)) : 0.0f))) :(data[29] < 0.003906250465661287 ? 0.0f :(data[8] < 17.5 ? 0.72727275f : 1.0f))) : 1.0f);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] {-112, -128, 5, 0};
}
