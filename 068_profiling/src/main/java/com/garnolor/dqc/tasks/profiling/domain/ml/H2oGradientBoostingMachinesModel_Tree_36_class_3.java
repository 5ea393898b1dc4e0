/*
 * Returns the leaf of one fixed tree for a feature row. The root splits at data[9] = 44.5 into a
 * deeper left side with one category test and a short right side.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_36_class_3 {
  static final double score0(double[] data) {
    // Right-side example: data[9] = 50, data[1] = 500 and data[27] = 0.95 fail both thresholds and
    // give -0.096259266.
    double pred = (data[9] < 44.5)
                      ? (data[14] < 0.0664062574505806)
                          ? (!GenModel.bitSetContains(GRPSPLIT0, 3, (int) data[47]))
                              ? (data[21] < 0.5000000596046448) ? (data[10] < 1.5) ? (float) -0.09570391 : (float) -0.09573005 : (float) -0.096877694
                              : (data[50] < 0.5) ? (float) 0.07585029 : (float) -0.095657356
                          : (float) 0.061542954
                      : (data[1] < 443.5) ? (float) 0.07610092 : (data[27] < 0.9006719589233398) ? (float) 0.047332756 : (float) -0.096259266;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{1, 48, 18, -63, 63, 1};
}
