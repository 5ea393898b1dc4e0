/*
 * Evaluates one fixed decision tree over the feature array, gating on data[58] first and then
 * looking up (int) data[31] in GRPSPLIT0 at offset 4. The remaining nodes split on data[5] twice,
 * on data[29] and data[22], and on (int) data[49] in GRPSPLIT1 at offset 4.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_9_class_4 {
  static final double score0(double[] data) {
    // On the path with data[29] below 0.7227, data[5] forms two bands (below 3.0394, and 3.0394 up
    // to 4.5566) with separate leaves; for example, data[5]=3.5 gives -0.09652722.
    double pred = (      data[58] < 0.5
          ? (               !GenModel.bitSetContains(GRPSPLIT0, 4, (int) data[31])
                  ? (               data[5] < 4.556636333465576
                          ? (               data[29] < 0.7226563692092896
                                  ? (               data[5] < 3.0394022464752197
                                          ? -0.104984656f
                                          : -0.09652722f)
                                  : 0.10256625f)
                          : (               !GenModel.bitSetContains(GRPSPLIT1, 4, (int) data[49])
                                  ? (               data[22] < 0.0007416931330226362
                                          ? -0.09710144f
                                          : -0.10024124f)
                                  : 0.12337396f))
                  : 0.16636509f)
          : 0.13060392f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {-61, 12, 43, 4, 0, -56, 0, 68, -8, 16, };
  public static final byte[] GRPSPLIT1 = {17, -128, 108, -52, };
}
