/*
 * Scores a feature array against one fixed decision tree, returning the float leaf value, widened
 * to double, that the comparisons select.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_56_class_10 {
  static final double score0(double[] fs) {
    // With fs[8] = 10 the whole left side is skipped and only fs[28] decides: 0.5 gives
    // -0.095664434, while 1.0 or NaN fails the < test and gives 0.07675751.
    double pred = fs[8] != 10.0
            ? fs[26] < 0.1845703423023224
            ? fs[10] != 2.0
            ? fs[6] != 9.0 ? !GenModel.bitSetContains(GRPSPLIT0, 0, (int) fs[47]) ? -0.0956604f : -0.09565796f
            : -0.09566279f : fs[37] < 915.5 ? -0.0956641f : -0.095661305f
            : fs[1] < 443.5 ? 0.043383732f
            : fs[3] < 76.5 ? fs[5] < 39.206031799316406 ? -0.09565298f : -0.09565229f : -0.095655106f
            : fs[28] < 0.9316407442092896 ? -0.095664434f : 0.07675751f;

    return pred;
  }
  public static final byte[] GRPSPLIT0 = {15, 127, -25, -1, 127, 31};
}
