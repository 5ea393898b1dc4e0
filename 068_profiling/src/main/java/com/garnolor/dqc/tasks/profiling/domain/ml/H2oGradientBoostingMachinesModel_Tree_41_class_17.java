/*
 * Computes one tree's contribution from the feature array by threshold, inequality and
 * set-membership tests, using two byte tables for the sets.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_41_class_17 {
  static final double score0(double[] data) {
    // Only data[6] exactly 9.0 skips the tree body and yields 0.033774853; NaN compares unequal,
    // so it enters the body.
    double pred = (data[6] != 9.0 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? (data[22] < 0.0032942709513008595 ? (data[42] < 99.90406799316406 ? (data[28] < 0.9843751192092896 ? -0.095696494F : 0.011625651F) : -0.09587368F) : -0.09712702F) : (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[48]) ? -0.052263375F : (data[5] < 16.064727783203125 ? 0.09742474F : 0.09578511F))) : 0.033774853F);
    return pred;
  }

  static public final byte[] GRPSPLIT0 = new byte[]{54, 72, 6, 0};
  static public final byte[] GRPSPLIT1 = new byte[]{1, 1, 0, 0};
}
