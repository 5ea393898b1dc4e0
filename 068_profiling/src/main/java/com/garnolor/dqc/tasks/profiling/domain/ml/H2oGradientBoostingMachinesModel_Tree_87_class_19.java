/*
 * Returns a single decision tree's leaf value. The root checks the code in data[49] against a
 * one-byte table with offset 33; a match yields about 0.0957, while every other path ends in a
 * value near -0.0957.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_87_class_19 {
  static final double score0(double[] data) {
    // A NaN in data[10] makes != 2.0 true and follows the left subtree.
    double pred =      (!GenModel.bitSetContains(GRPSPLIT0, 33, (int) data[49])
        ? (data[10] != 2.0
          ? (data[71] < 0.5
            ? (data[41] < 25.5
              ? (data[43] < 99.77679443359375
                ? -0.095652245f
                : -0.095652215f)
              : (data[39] < 97.5
                ? -0.09565231f
                : -0.09565225f))
            : (data[41] < 21.5
              ? -0.09565266f
              : (data[1] < 234.5
                ? -0.09565222f
                : -0.095652185f)))
          : (data[37] < 937.5
            ? -0.09565235f
            : -0.09565258f))
        : 0.09565253f);
    return pred;
  }
  public static final byte[]  GRPSPLIT0 = new byte[]{1};
}
