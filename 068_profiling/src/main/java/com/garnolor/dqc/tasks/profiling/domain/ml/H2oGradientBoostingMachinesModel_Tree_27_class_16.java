/*
 * Walks one input row down a single fixed decision tree and returns the leaf it reaches, widened
 * from float to double. Threshold tests read numeric entries of data, and the two byte-array
 * fields are bit sets that GenModel checks against the integer code in data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_27_class_16 {
  static final double score0(double[] data) {
    // A NaN in data[55] fails the < test, as NaN does every < test, so a missing value takes the
    // 0.04934315 leaf.
    double pred =
      data[55] < 0.5
        ? data[5] < 4.556636333465576
          ? data[27] < 0.003906250465661287
            ? data[1] < 14.5
              ? data[38] < 76.5 ? -0.09567043F : -0.09568064F
              : -0.0957537F
            : 0.09683917F
          : !GenModel.bitSetContains(
          GRPSPLIT0, 4, (int) data[47])
            ? data[30] < 0.9921876192092896
              ? data[10] != 2.0 ? -0.09581229F : -0.095838994F
              : !GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[47])
                ? -0.0967256F
                : -0.095758185F
            : 0.07208422F
        : 0.04934315F;
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[]{13, -64, 72, -96, -61, 1};
  public static final byte[] GRPSPLIT1 =
    new byte[]{-1, -5, -1, -1, -1, 1};
}
