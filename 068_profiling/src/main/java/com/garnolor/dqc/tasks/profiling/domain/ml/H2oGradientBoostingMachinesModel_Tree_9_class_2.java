/*
 * Returns one leaf of a fixed decision tree for a feature array. It tests data[56] first, then
 * (int) data[49] in GRPSPLIT0, then thresholds on data[22], data[12] and data[6], with a final
 * lookup of (int) data[31] in GRPSPLIT1 at offset 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_9_class_2 {
  static final double score0(double[] data) {
    // Example: data[56]=1 returns 0.122831985 without reading any other entry.
    double pred = (      data[56] < 0.5
          ? (               !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49])
              ? (               data[22] < 0.0006180775817483664
                  ? (               data[12] < 4.5
                      ? (               !GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31])
                              ? -0.09698361f
                              : -0.09647875f)
                      : (               data[6] < 17.5
                              ? 0.07422211f
                              : -0.096634835f))
                  : 0.039755184f)
              : 0.07122722f)
          : 0.122831985f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {0, 16, 2, 0, };
  public static final byte[] GRPSPLIT1 = {-3, -17, -1, -10, -10, -1, -2, -1, -1, -2, 3, };
}
