/*
 * Walks one fixed decision tree over the feature array and returns the leaf value reached; two
 * byte tables back its group-membership splits.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_41_class_14 {
  static final double score0(double[] data) {
    // Example: data[39] = 10 passes < 11.5 but fails < 8.5, giving -0.111117415; a NaN in data[39]
    // fails every < test and takes the else side.
    double pred = (data[39] < 11.5 ? (data[39] < 8.5 ? (data[39] < 6.5 ? (data[10] != 2.0 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49]) ? -0.09855117F : -0.069126576F) : -0.10182312F) : 0.09189101F) : -0.111117415F) : (data[39] < 17.5 ? 0.09096119F : (data[12] != 1.0 ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[49]) ? -0.096699916F : -0.09610764F) : (data[1] < 233.5 ? (data[3] < 31.0 ? 0.026801124F : 0.09280506F) : (data[39] < 75.5 ? -0.04425978F : 0.07839001F)))));
    return pred;
  }

  static public final byte[] GRPSPLIT0 = new byte[]{-1, -1, -17, -1, 15};
  static public final byte[] GRPSPLIT1 = new byte[]{-2, -1, 119, 0};
}
