/*
 * Returns the leaf value of one fixed decision tree for a feature array. The first three nodes
 * each send their else side straight to a leaf, so many inputs stop early. GRPSPLIT0 is looked up
 * with offset 6 and GRPSPLIT2 with offset 2.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_9_class_16 {
  static final double score0(double[] data) {
    // Example: data[55]=0 and data[43]=95 land on 0.097729884 without reading data[47] or
    // data[31].
    double pred = (      data[55] < 0.5
          ? (               data[43] < 89.84375
              ? (               !GenModel.bitSetContains(GRPSPLIT0, 6, (int) data[47])
                  ? (               !GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])
                      ? (               data[37] < 937.5
                          ? -0.097174026f
                          : -0.0977853f)
                      : (               !GenModel.bitSetContains(GRPSPLIT2, 2, (int) data[31])
                          ? -0.09694968f
                          : -0.09664201f))
                  : 0.017669316f)
              : 0.097729884f)
          : 0.1339756f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {35, 49, 10, 8, 32, };
  public static final byte[] GRPSPLIT1 = {-1, 79, -65, 126, 126, 29, };
  public static final byte[] GRPSPLIT2 = {127, -5, 1, -1, -6, -9, -75, -65, 23, };
}
