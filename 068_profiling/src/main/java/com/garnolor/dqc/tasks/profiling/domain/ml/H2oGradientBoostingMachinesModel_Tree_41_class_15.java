/*
 * Returns the leaf of one decision tree reached from the feature array; three byte tables hold the
 * sets used by its membership splits on data[31] and data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_41_class_15 {
  static final double score0(double[] data) {
    // Any data[22] at or above the first threshold returns 0.06949363 at once, so the set lookups
    // run only for small values.
    double pred = (data[22] < 0.001746069174259901 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[31]) ? -0.09826019F : (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]) ? (data[10] < 1.5 ? (data[12] < 3.5 ? -0.09577502F : 0.04752886F) : (!GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[47]) ? -0.09725495F : -0.095703796F)) : (data[39] < 9.5 ? 0.03496349F : -0.025585257F))) : 0.06949363F);
    return pred;
  }

  static public final byte[] GRPSPLIT0 = new byte[]{-1, -33, -43, -4, -3, -70, -97, -33, -73, -5, 7};
  static public final byte[] GRPSPLIT1 = new byte[]{0, 0, 0, 1};
  static public final byte[] GRPSPLIT2 = new byte[]{-1, 119, -1, -1, -1, 15};
}
