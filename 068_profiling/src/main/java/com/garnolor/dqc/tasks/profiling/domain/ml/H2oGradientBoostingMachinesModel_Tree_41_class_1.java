/*
 * Scores one tree whose root compares data[8] with 9.0 and whose left branch narrows data[37]
 * through two thresholds.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_41_class_1 {
  static final double score0(double[] data) {
    // Example: data[8] = 5 and data[37] = 6000 fail < 4995.0 and return 0.05925286.
    double pred = data[8] != 9.0 ? (data[37] < 4995.0 ? (data[37] < 1717.5 ? (data[42] < 99.52029418945312 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? -0.09601619F : 0.06628861F) : -0.09626653F) : -0.097762145F) : 0.05925286F) : (data[50] < 0.5 ? 0.032672297F : -0.0956578F);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {0, 0, 2, 0};
}
