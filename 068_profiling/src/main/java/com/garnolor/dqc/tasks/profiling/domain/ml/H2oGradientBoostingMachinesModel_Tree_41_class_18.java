/*
 * Scores one decision tree over the feature array and returns its leaf value; GRPSPLIT0 and
 * GRPSPLIT1 both test data[47] at different offsets.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_41_class_18 {
  static final double score0(double[] data) {
    // Example: data[82] = 1 with data[29] = 0.01 skips every set lookup and returns 0.09591987.
    double pred = (data[82] < 0.5 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? (data[55] < 0.5 ? (data[16] < 0.0937500149011612 ? (!GenModel.bitSetContains(GRPSPLIT1, 6, (int) data[47]) ? -0.095704965F : 0.08075401F) : 0.053166624F) : -0.0960916F) : 0.038921904F) : (data[29] < 0.02050781436264515 ? 0.09591987F : 0.031107247F));
    return pred;
  }

  static public final byte[] GRPSPLIT0 = new byte[]{0, 22, 0, 0};
  static public final byte[] GRPSPLIT1 = new byte[]{91, 56, 66, 120, 40};
}
